/*
 * Sends the disable request for a service, then switches to the main thread to clear busy and
 * reload the detail through disableReload.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.WsService
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun serviceDisable(
    serviceId: String,
    busy: MutableState<Boolean>,
    scope: CoroutineScope,
    service: MutableState<WsService?>,
    loading: MutableState<Boolean>,
    context: Context,
) {
    // The result is ignored; the reload that follows picks up the new state.
    Api.serviceDisable(serviceId)
    withContext(Dispatchers.Main) {
        disableReload(busy, scope, serviceId, service, loading, context)
    }
}
