/*
 * Starts payment for a service order through the recommended channel of the given channels, using
 * the order's outTradeNo as the merchant order number. The callback's flag picks a success or
 * incomplete toast and reloads the order state, and the shared busy flag is cleared on the main
 * thread once the payment call returns.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.WsServiceOrder
import com.lorrino.flutter_study.ui.pay.PayChannels
import com.lorrino.flutter_study.ui.pay.payWsByChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun payServiceOrder(
    context: Context,
    order: WsServiceOrder,
    me: String,
    channels: PayChannels,
    scope: CoroutineScope,
    orderId: String,
    orderRef: MutableState<WsServiceOrder?>,
    loadingRef: MutableState<Boolean>,
    busyRef: MutableState<Boolean>,
) {
    val merchantOrderNo = order.outTradeNo
    // Only channels.recommend is used, and reload is keyed by orderId, not by the trade number
    // passed to the payment call.
    payWsByChannel(context, merchantOrderNo, me, channels.recommend) { ok ->
        Toast.makeText(
            context,
            if (ok) context.getString(R.string.svc_order_pay_success)
            else context.getString(R.string.svc_order_pay_incomplete),
            Toast.LENGTH_SHORT,
        ).show()
        reload(scope, orderId, orderRef, loadingRef)
    }
    // busyRef is Compose state, so this write is moved to Dispatchers.Main and runs after
    // payWsByChannel returns.
    withContext(Dispatchers.Main) {
        busyRef.value = false
    }
}
