/*
 * Books a venue slot off the main thread, then passes the returned trade number and the session
 * phone to the recommended pay channel. The payment callback launches a coroutine on scope to
 * report the result. Any failure clears buying, shows a toast, and may bump tick.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.ui.pay.PayChannels
import com.lorrino.flutter_study.ui.pay.payWsByChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 建单后按推荐渠道拉起支付；失败时提示，若时段已被订走则刷新。 */
internal suspend fun venueBookAndPay(
    ctx: Context,
    channels: PayChannels,
    v: VnVenue,
    date: MutableState<String>,
    pickStart: MutableState<Int>,
    durSlots: MutableState<Int>,
    scope: CoroutineScope,
    onBooked: (String) -> Unit,
    buying: MutableState<Boolean>,
    tick: MutableState<Int>,
    buyFailText: String,
) {
    try {
        // An "error" key in the booking JSON is rethrown here, so the catch below handles it like
        // any other failure.
        val o = withContext(Dispatchers.IO) { venueBookCreate(v, date, pickStart, durSlots) }
        if (o.has("error")) throw Exception(o.optString("error"))
        val outTradeNo = o.optString("outTradeNo")
        val bookingId = o.optString("bookingId")
        val buyerLogonId = Session.phone ?: ""
        payWsByChannel(ctx, outTradeNo, buyerLogonId, channels.recommend) { success ->
            scope.launch {
                venueBookingFinish(success, onBooked, bookingId, outTradeNo, buying, tick)
            }
        }
    } catch (e: Exception) {
        buying.value = false
        // A blank or null message falls back to buyFailText. A message saying the slot is already
        // taken also increments tick, which is the refresh trigger.
        val msg = e.message.orEmpty()
        Toast.makeText(ctx, msg.ifBlank { buyFailText }, Toast.LENGTH_LONG).show()
        if (msg.contains("订走") || msg.contains("已被预订")) {
            tick.value += 1
        }
    }
}
