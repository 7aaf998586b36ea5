/*
 * Ends a purchase flow that onPayResult starts in a coroutine.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState

// After a successful payment the status is queried once; failures are ignored.
// The purchase then ends and the tick is bumped so the screen reloads.
internal suspend fun finishPurchase(
    ok: Boolean,
    outTradeNo: String,
    buying: MutableState<Boolean>,
    tick: MutableState<Int>,
) {
    if (ok) runCatching { queryPayStatus(outTradeNo) }
    // Buying is cleared and the tick bumped even when the payment failed.
    buying.value = false
    tick.value++
}
