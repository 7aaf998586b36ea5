/*
 * Stores a loaded service and ends loading, setting the service before loading turns false.
 * reload is the service detail's fetch for the extracted actions (order, top-up, disable): the
 * service comes from the IO dispatcher and is stored on the main thread, then the view is recorded
 * in the history, as ServiceDetailScreen's own reload does.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.HistoryEntry
import com.lorrino.flutter_study.data.ViewHistory
import com.lorrino.flutter_study.data.WsService
import com.lorrino.flutter_study.data.parseWsService
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private fun serviceReload(
    s: WsService,
    service: MutableState<WsService?>,
    loading: MutableState<Boolean>,
) {
    service.value = s
    loading.value = false
}

/** A reply without a service only ends loading; the service shown stays. */
internal fun CoroutineScope.reload(
    serviceId: String,
    service: MutableState<WsService?>,
    loading: MutableState<Boolean>,
    context: Context,
) {
    launch(Dispatchers.IO) {
        val j = Api.serviceDetail(serviceId)
        val s = if (j.has("service")) parseWsService(j.getJSONObject("service")) else null
        withContext(Dispatchers.Main) { if (s != null) serviceReload(s, service, loading) else loading.value = false }
        if (s != null) ViewHistory.record(context, HistoryEntry("service", serviceId, s.title, s.providerName))
    }
}
