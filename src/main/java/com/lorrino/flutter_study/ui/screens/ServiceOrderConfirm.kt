/*
 * Sends a confirm request for a service order, then on the main thread clears the busy flag, shows
 * the outcome as a toast and reloads the order through the shared state holders.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.WsServiceOrder
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun confirmServiceOrder(
    orderId: String,
    context: Context,
    busyRef: MutableState<Boolean>,
    scope: CoroutineScope,
    orderRef: MutableState<WsServiceOrder?>,
    loadingRef: MutableState<Boolean>,
) {
    val obj = Api.serviceOrderConfirm(orderId)
    withContext(Dispatchers.Main) {
        busyRef.value = false
        // completed defaults to false, so a reply without it falls to the message branch:
        // {"completed":true} shows the completed text, {"message":"X"} shows X, and {} shows the
        // wait text.
        val done = obj.optBoolean("completed", false)
        val msg = if (done) {
            context.getString(R.string.svc_order_completed)
        } else {
            obj.optString("message", context.getString(R.string.svc_order_confirmed_wait))
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        reload(scope, orderId, orderRef, loadingRef)
    }
}
