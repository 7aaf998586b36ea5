/*
 * Writes a fetched order into Compose state that the caller owns; the screen recomposes from both
 * holders. reload fetches the order on the IO dispatcher for the order's actions (pay, confirm,
 * arbitrate) and writes it on the main thread.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.WsServiceOrder
import com.lorrino.flutter_study.data.parseWsServiceOrder
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Puts the given order into the UI state and ends loading. */
internal fun reloadServiceOrder(
    order: WsServiceOrder?,
    orderState: MutableState<WsServiceOrder?>,
    loadingState: MutableState<Boolean>,
) {
    orderState.value = order
    // Cleared only after the order is stored, so the screen leaves loading with the new order
    // already in place.
    loadingState.value = false
}

/** A reply without an order stores null, which the screen shows as not found. */
internal fun reload(
    scope: CoroutineScope,
    orderId: String,
    orderRef: MutableState<WsServiceOrder?>,
    loadingRef: MutableState<Boolean>,
) {
    scope.launch(Dispatchers.IO) {
        val r = Api.serviceOrderDetail(orderId)
        val parsed = if (r.has("order")) parseWsServiceOrder(r.getJSONObject("order")) else null
        withContext(Dispatchers.Main) { reloadServiceOrder(parsed, orderRef, loadingRef) }
    }
}
