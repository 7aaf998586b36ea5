/*
 * Runs a replenish request for a service off the main thread. It then either refreshes the detail
 * at once or starts a payment on the recommended channel and refreshes when the payment reports
 * back. The busy flag is cleared on the main thread on both paths.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.WsService
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.ui.pay.PayChannels
import com.lorrino.flutter_study.ui.pay.payWsByChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun serviceReplenish(
    serviceId: String,
    context: Context,
    me: String,
    channels: PayChannels,
    scope: CoroutineScope,
    service: MutableState<WsService?>,
    loading: MutableState<Boolean>,
    busy: MutableState<Boolean>,
) {
    val r = Api.serviceReplenish(serviceId)
    // A missing needPay key counts as false, so the no-payment path is taken.
    if (!r.optBoolean("needPay", false)) {
        // 无需支付时直接结束并刷新详情。
        withContext(Dispatchers.Main) {
            busy.value = false
            scope.reload(serviceId, service, loading, context)
        }
        return
    }
    // An absent outTradeNo falls back to an empty string.
    val outTradeNo = r.optString("outTradeNo", "")
    // 按推荐渠道发起 WS 支付，结束后提示结果并刷新详情。
    val ch = channels.recommend
    payWsByChannel(context, outTradeNo, me, ch) { ok ->
        Toast.makeText(
            context,
            if (ok) context.getString(R.string.service_detail_replenish_done)
            else context.getString(R.string.service_detail_pay_incomplete),
            Toast.LENGTH_SHORT,
        ).show()
        scope.reload(serviceId, service, loading, context)
    }
    // Runs after payWsByChannel returns; Compose state is written on the main thread.
    withContext(Dispatchers.Main) {
        busy.value = false
    }
}
