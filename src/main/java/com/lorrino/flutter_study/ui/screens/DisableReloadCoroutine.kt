/*
 * Clears the busy flag, then reloads the service detail; serviceDisable calls it on the main
 * thread once the disable request returns.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.WsService
import kotlinx.coroutines.CoroutineScope

internal fun disableReload(
    busy: MutableState<Boolean>,
    scope: CoroutineScope,
    serviceId: String,
    service: MutableState<WsService?>,
    loading: MutableState<Boolean>,
    context: Context,
) {
    busy.value = false
    scope.reload(serviceId, service, loading, context)
}
