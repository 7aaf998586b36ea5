/*
 * Runs the booking submit on the IO dispatcher and reports the outcome through two Compose state
 * holders.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun submitCardUse(booking: SvcBooking, tick: MutableState<Int>, msg: MutableState<String>) {
    try {
        withContext(Dispatchers.IO) { submitBooking(booking) }
        // Incremented only when the submit returns without throwing, so observers can react to
        // success.
        tick.value += 1
    } catch (e: CancellationException) { throw e } catch (e: Exception) { msg.value = e.message ?: "" }
}
