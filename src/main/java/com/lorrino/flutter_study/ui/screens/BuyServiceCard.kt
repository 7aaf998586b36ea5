/*
 * Buys a service card in three steps: it creates an order, pays it through the recommended
 * channel, and hands the result to onPayResult.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.ui.pay.PayChannels
import com.lorrino.flutter_study.ui.pay.payWsByChannel
import kotlinx.coroutines.CoroutineScope

internal suspend fun buyServiceCard(
    ctx: Context,
    channels: PayChannels,
    buyFailText: String,
    card: SvcCard,
    scope: CoroutineScope,
    buying: MutableState<Boolean>,
    tick: MutableState<Int>,
) {
    try {
        val o = createServiceCardOrder(card)
        // A server error reply becomes an exception, so the catch block shows its text.
        if (o.has("error")) throw Exception(o.optString("error"))
        val tradeNo = o.optString("outTradeNo")
        // On success, buying stays true here; finishPurchase clears it later. A payment that
        // could not start (no pay app) is thrown, so the catch block shows its reason.
        payWsByChannel(ctx, tradeNo, Session.phone ?: "", channels.recommend) { ok ->
            onPayResult(scope, tradeNo, buying, tick, ok)
        }.getOrThrow()
    } catch (e: Exception) {
        // The server's error text wins; buyFailText is shown only for exceptions without a
        // message.
        buying.value = false
        Toast.makeText(ctx, e.message ?: buyFailText, 1).show()
    }
}
