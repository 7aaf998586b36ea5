/*
 * Stores a fetched order list into Compose state and ends loading.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.WsServiceOrder

internal fun reloadServiceOrders(
    list: List<WsServiceOrder>,
    ordersState: MutableState<List<WsServiceOrder>>,
    loadingState: MutableState<Boolean>,
) {
    ordersState.value = list
    // Cleared after the list is stored, so loading ends with the data already present.
    loadingState.value = false
}
