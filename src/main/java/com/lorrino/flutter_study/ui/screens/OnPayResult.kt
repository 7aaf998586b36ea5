/*
 * Bridges the non-suspending payment callback into the given coroutine scope.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun onPayResult(
    scope: CoroutineScope,
    outTradeNo: String,
    buying: MutableState<Boolean>,
    tick: MutableState<Int>,
    ok: Boolean,
) {
    // Launching returns at once, so finishPurchase runs after the callback has returned.
    scope.launch { finishPurchase(ok, outTradeNo, buying, tick) }
}
