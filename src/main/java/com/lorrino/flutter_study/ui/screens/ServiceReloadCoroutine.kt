/*
 * Stores a loaded service and ends loading, setting the service before loading turns false.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.WsService

private fun serviceReload(
    s: WsService,
    service: MutableState<WsService?>,
    loading: MutableState<Boolean>,
) {
    service.value = s
    loading.value = false
}
