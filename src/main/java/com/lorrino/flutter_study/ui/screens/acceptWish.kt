/*
 * Accepts a wish through the API, then either hands the returned trade number to the recommended
 * pay channel or shows a toast with the result; in both paths busy is cleared on the main thread
 * and the wish is reloaded.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.WsWish
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.ui.pay.PayChannels
import com.lorrino.flutter_study.ui.pay.payWsByChannel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 接单:需付款时按推荐渠道付款,否则直接提示结果。 */
internal suspend fun acceptWish(
    wishId: String, context: Context, me: String, channels: PayChannels,
    wish: (WsWish?) -> Unit, scope: CoroutineScope,
    loading: (Boolean) -> Unit, busy: (Boolean) -> Unit,
) {
    val r = Api.wishAccept(wishId, null, Session.nickname)
    // This is read before branching but only the no-pay path uses it, where an empty value means
    // success.
    val err = r.optString("error", "")
    if (r.optBoolean("needPay", false)) {
        // busy 与 Compose 态须在主线程修改。
        val out = r.optString("outTradeNo", "")
        withContext(Dispatchers.Main) {
            busy(false)
            // The callback runs when payment ends: ok chooses the success or incomplete toast, and
            // the wish is reloaded either way.
            payWsByChannel(context, out, me, channels.recommend) { ok ->
                Toast.makeText(
                    context,
                    context.getString(
                        if (ok) R.string.wish_detail_accept_paid_ok else R.string.service_detail_pay_incomplete,
                    ),
                    Toast.LENGTH_SHORT,
                ).show()
                reloadWish(scope, wishId, wish, loading, context)
            }
        }
    } else {
        withContext(Dispatchers.Main) {
            busy(false)
            if (err.isNotEmpty()) Toast.makeText(context, err, Toast.LENGTH_SHORT).show()
            else Toast.makeText(
                context,
                context.getString(R.string.wish_detail_accept_ok),
                Toast.LENGTH_SHORT,
            ).show()
            reloadWish(scope, wishId, wish, loading, context)
        }
    }
}
