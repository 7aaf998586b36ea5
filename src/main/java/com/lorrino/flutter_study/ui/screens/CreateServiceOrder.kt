/*
 * Creates an order for a service, then either opens it at once or sends payment through the
 * recommended channel. The server reply picks the path: an error message is shown as a toast, an
 * order without needPay opens directly, and otherwise outTradeNo and orderId drive the payment.
 * The caller's busy flag is set to false on every path. Toasts and flag changes on the early
 * returns run on the main dispatcher.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.WsService
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.ui.pay.PayChannels
import com.lorrino.flutter_study.ui.pay.payWsByChannel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun createServiceOrder(
    serviceId: String,
    context: Context,
    me: String,
    channels: PayChannels,
    busy: MutableState<Boolean>,
    onOpenOrder: (String) -> Unit,
    scope: CoroutineScope,
    serviceState: MutableState<WsService?>,
    loadingState: MutableState<Boolean>
) {
    val o = Api.serviceOrderCreate(serviceId, null, Session.nickname)
    // An absent error field gives an empty string, so only a non-blank message stops the flow.
    val err = o.optString("error", "")
    if (err.isNotBlank()) {
        withContext(Dispatchers.Main) { busy.value = false; Toast.makeText(context, err, Toast.LENGTH_SHORT).show() }
        return
    }
    val needPay = o.optBoolean("needPay", false)
    if (!needPay) {
        // If orderId is missing, an empty id is passed to onOpenOrder.
        withContext(Dispatchers.Main) { busy.value = false; onOpenOrder(o.optString("orderId", "")) }
        return
    }
    val out = o.optString("outTradeNo", "")
    val oid = o.optString("orderId", "")
    // On success open the order; otherwise release the busy flag and refresh the service.
    payWsByChannel(context, out, me, channels.recommend) { paid ->
        Toast.makeText(context, if (paid) context.getString(R.string.service_detail_pay_success) else context.getString(R.string.service_detail_pay_incomplete), Toast.LENGTH_SHORT).show()
        if (paid) onOpenOrder(oid) else { busy.value = false; scope.reload(serviceId, serviceState, loadingState, context) }
    }
    withContext(Dispatchers.Main) { busy.value = false }
}
