/*
 * Settles a booking attempt: it checks the payment status on success or cancels the order
 * otherwise, then clears the buying flag and reports the outcome.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun venueBookingFinish(
    ok: kotlin.Boolean,
    onBooked: (kotlin.String) -> kotlin.Unit,
    bookingId: kotlin.String?,
    outTradeNo: kotlin.String?,
    buyingDelegate: MutableState<kotlin.Boolean>,
    tickDelegate: MutableState<kotlin.Int>,
) {
    // runCatching swallows each call's result and error, including a null id hitting !!.
    if (ok) {
        runCatching {
            withContext(Dispatchers.IO) { venuePayStatus(outTradeNo!!) }
        }
    } else {
        runCatching {
            withContext(Dispatchers.IO) { venueOrderCancel(bookingId!!) }
        }
    }
    buyingDelegate.value = false
    // On success bookingId must be non-null; on failure tick goes up by one, for example from 3 to
    // 4.
    if (ok) onBooked(bookingId!!) else tickDelegate.value++
}
