/*
 * Requests a refund and writes the resulting message into msg.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refundServiceCard(
    refundDoneTpl: String,
    cardOrderId: String,
    msg: MutableState<String>,
    tick: MutableState<Int>,
) {
    try {
        val d = withContext(Dispatchers.IO) { refundServiceCardOrderRequest(cardOrderId) }
        msg.value = if (d.has("error")) d.optString("error") else {
            // For example, an amount of 12.5 gives the template, a space, then svcMoney(12.5); a
            // missing amount becomes 0.0.
            refundDoneTpl + " " + svcMoney(d.optDouble("amount", 0.0))
        }
        // Bumped after any server reply, but not when an exception is thrown.
        tick.value = tick.value + 1
    } catch (e: Exception) {
        msg.value = e.message ?: ""
    }
}
