/*
 * Writes a fetched order into Compose state that the caller owns; the screen recomposes from both
 * holders.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.WsServiceOrder

/** Puts the given order into the UI state and ends loading. */
internal fun reloadServiceOrder(
    order: WsServiceOrder,
    orderState: MutableState<WsServiceOrder>,
    loadingState: MutableState<Boolean>,
) {
    orderState.value = order
    // Cleared only after the order is stored, so the screen leaves loading with the new order
    // already in place.
    loadingState.value = false
}
