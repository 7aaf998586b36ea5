/*
 * Files an arbitration request for a service order with a fixed category label and the user's
 * typed text. Then, on the main thread, it clears the busy flag, shows the reply as a toast and
 * reloads the order.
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

internal suspend fun arbitrateServiceOrder(
    orderId: String,
    arbText: MutableState<String>,
    context: Context,
    busyRef: MutableState<Boolean>,
    scope: CoroutineScope,
    orderRef: MutableState<WsServiceOrder?>,
    loadingRef: MutableState<Boolean>,
) {
    // arbText.value is read once here, so later edits to the field do not change the submitted
    // text.
    val obj = Api.serviceOrderArbitrate(
        orderId,
        "达人预约争议",
        arbText.value,
    )
    withContext(Dispatchers.Main) {
        busyRef.value = false
        // message takes priority over error, and error over the submitted text:
        // {"message":"M","error":"E"} shows M, {"error":"E"} shows E, and {} shows the submitted
        // string.
        Toast.makeText(
            context,
            obj.optString(
                "message",
                if (obj.has("error")) {
                    obj.getString("error")
                } else {
                    context.getString(R.string.svc_order_arbitrate_submitted)
                },
            ),
            Toast.LENGTH_SHORT,
        ).show()
        reload(scope, orderId, orderRef, loadingRef)
    }
}
