/*
 * Clears the busy flag, then calls the scope's reload for the service, passing it the service and
 * loading states.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.lorrino.flutter_study.data.WsService

import kotlinx.coroutines.CoroutineScope

private fun clearBusyAndReload(
    busy: MutableState<Boolean>,
    scope: CoroutineScope,
    serviceId: String,
    serviceState: MutableState<WsService?>,
    loadingState: MutableState<Boolean>,
    context: Context
) {
    // The flag is cleared first, so it is already false when reload starts.
    busy.value = false
    scope.reload(serviceId, serviceState, loadingState, context)
}
