/*
 * Sends the publish form to the backend call that matches the selected kind, and turns the reply
 * into one JSONObject that carries either error, or ok with id and possibly needPay. The form
 * arrives as Compose MutableState holders. Most are only read, but the activity branch writes the
 * host deposit holders (hostDepActId, hostDepAmount, hostDepPer, hostDepCap) so the caller can
 * show a deposit payment. For services and wishes that need payment it starts payWsByChannel,
 * whose callback shows a toast and calls onBack on success. Any thrown Exception becomes an error
 * object instead of propagating.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.PickedPlace
import com.lorrino.flutter_study.data.PublishKind
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.ui.pay.PayChannels
import org.json.JSONObject

/**
 * 发布中心 · 提交业务请求
 * 组装参数并调用 Api，失败一律返回 {error}
 */
suspend fun submitPublish(
    draft: com.lorrino.flutter_study.data.PublishDraft,
    ctx: Context,
    channels: PayChannels,
    kind: MutableState<PublishKind>,
    picUrls: MutableState<List<String>>,
    topics: MutableState<List<String>>,
    vis: MutableState<String>,
    // activity
    hostDepActId: MutableState<String>,
    capacity: MutableState<String>,
    hostDepAmount: MutableState<Double>,
    hostDepPer: MutableState<Double>,
    hostDepCap: MutableState<Int>,
    // service / wish
    category: MutableState<String>,
    place: MutableState<PickedPlace?>,
    subCategory: MutableState<String>,
    wishTime: MutableState<String>,
    gearTags: MutableState<List<String>>,
    onceWindow: MutableState<String>,
    onceDate: MutableState<String>,
    slots: MutableState<String>,
    gear: MutableState<String>,
    coachScope: MutableState<String>,
    coachName: MutableState<String>,
    onBack: () -> Unit,
): JSONObject {
    try {
        // The when is exhaustive over PublishKind, so every branch must return a JSONObject;
        // adding a kind requires a new branch here.
        when (kind.value) {
            PublishKind.Moment -> {
                // The first picture URL, or an empty string when none were picked, is sent as the
                // cover, and the full list is sent as well.
                val r = Api.postCreate(
                    draft.momentText(),
                    picUrls.value.firstOrNull().orEmpty(),
                    topics.value,
                    picUrls.value,
                )
                // A non-blank error returns the backend reply unchanged, so the caller also sees
                // any extra fields it holds.
                if (r.optString("error").isNotBlank()) return r
                return JSONObject().put("ok", true)
            }
            PublishKind.Activity -> {
                val r = Api.activityCreate(
                    draft.activityPayload(
                        images = picUrls.value,
                        visibility = vis.value,
                    ),
                )
                if (r.optString("error").isNotBlank()) return r
                // The deposit holders are filled only when the backend asks for a deposit and
                // returns a non-blank id; otherwise the plain ok/id result below is returned.
                if (r.optBoolean("needDeposit", false)) {
                    val id = r.optString("id")
                    if (id.isNotBlank()) {
                        val hows = r.optString("id")
                        val bd = r.optJSONObject("hostDepositBreakdown")
                        hostDepActId.value = hows
                        var amt = r.optDouble("hostDeposit", 0.0)
                        // The check !(amt > 0) also catches zero, negative and NaN, so each bad
                        // value drops to the next source: top-level hostDeposit, then breakdown
                        // amount, then a local hostDepositOf.
                        if (!(amt > 0)) amt = bd?.optDouble("amount", 0.0) ?: 0.0
                        // A blank or non-numeric capacity is treated as 50 when computing the
                        // local amount.
                        if (!(amt > 0)) amt = hostDepositOf(capacity.value.trim().toIntOrNull() ?: 50, draft.depositValue)
                        hostDepAmount.value = amt
                        // A missing or non-positive perPerson in the breakdown falls back to
                        // draft.depositValue.
                        hostDepPer.value = (bd?.optDouble("perPerson", 0.0)?.takeIf { it > 0 } ?: draft.depositValue)
                        // Capacity is taken from the breakdown if positive, else from the trimmed
                        // text if positive, else 50; for example, breakdown 0 and text " 30 "
                        // gives 30, and text "abc" gives 50.
                        hostDepCap.value = bd?.optInt("capacity", 0)?.takeIf { it > 0 }
                            ?: (capacity.value.trim().toIntOrNull()?.takeIf { it > 0 }) ?: 50
                        return JSONObject().put("ok", true).put("id", hows).put("needPay", true)
                    }
                }
                return JSONObject().put("ok", true).put("id", r.optString("id"))
            }
            PublishKind.Service, PublishKind.Wish -> {
                val isWish = kind.value == PublishKind.Wish
                val r: JSONObject = if (isWish) {
                    // Wishes always send expectedAt 0 (the time goes as the expectedTime text), and
                    // with no picked place they send an empty name and 0.0 coordinates.
                    Api.wishCreate(
                        draft.title.trim(),
                        draft.desc.trim(),
                        category.value,
                        draft.priceValue,
                        place.value?.name.orEmpty(),
                        place.value?.lat ?: 0.0,
                        place.value?.lng ?: 0.0,
                        expectedAt = 0L,
                        publisherName = Session.nickname,
                        subCategory = subCategory.value,
                        expectedTime = wishTime.value.trim(),
                        gearTags = gearTags.value,
                        visibility = vis.value,
                    )
                } else {
                    // 单次时间段 → 后端 slots(JSON)：[{date,start,end}]；校验格式不合法则不提交该段
                    val window = onceWindow.value.trim()
                    val dt = onceDate.value
                    val parts = window.split("-")
                    // For example, a window of "09:00 - 11:30" splits into 09:00 and 11:30 after
                    // trimming and passes. "9:00-11:00" fails because hours need two digits, and
                    // "24:00" fails the hour range. The date is checked untrimmed, so surrounding
                    // spaces reject the slot.
                    val validSlot = dt.matches(Regex("\\d{4}-\\d{2}-\\d{2}")) &&
                        parts.size == 2 &&
                        parts[0].trim().matches(Regex("([01]\\d|2[0-3]):[0-5]\\d")) &&
                        parts[1].trim().matches(Regex("([01]\\d|2[0-3]):[0-5]\\d"))
                    // An invalid slot sends an empty customSlots list rather than failing the
                    // submit.
                    val customSlots = if (validSlot) listOf(
                        JSONObject()
                            .put("date", onceDate.value.trim())
                            .put("start", parts[0].trim())
                            .put("end", parts[1].trim()),
                    ) else emptyList()
                    Api.serviceCreate(
                        draft.title.trim(),
                        draft.desc.trim(),
                        category.value,
                        draft.priceValue,
                        providerName = Session.nickname,
                        subCategory = subCategory.value,
                        slots = slots.value.trim(),
                        gear = gear.value,
                        location = place.value?.name.orEmpty(),
                        lat = place.value?.lat ?: 0.0,
                        lng = place.value?.lng ?: 0.0,
                        images = picUrls.value,
                        slotsOnce = customSlots,
                        visibility = vis.value,
                        coachScope = coachScope.value,
                        coachName = coachName.value.trim(),
                    )
                }
                if (r.optString("error").isNotBlank()) return r
                // 需支付：拉起支付，成功后返回
                if (r.optBoolean("needPay", false)) {
                    val out = r.optString("outTradeNo", "")
                    if (out.isNotBlank()) {
                        // The returned object does not reflect the payment outcome; only the
                        // callback's toast and its onBack call on success do.
                        val started = com.lorrino.flutter_study.ui.pay.payWsByChannel(
                            ctx, out, Session.phone, channels.recommend,
                        ) { ok ->
                            android.widget.Toast.makeText(
                                ctx,
                                if (ok) ctx.getString(R.string.publish_pay_success) else ctx.getString(R.string.publish_pay_incomplete),
                                android.widget.Toast.LENGTH_LONG,
                            ).show()
                            if (ok) onBack()
                        }
                        // A payment that could not be started never calls back: it is incomplete too.
                        if (started.isFailure) android.os.Handler(android.os.Looper.getMainLooper()).post {
                            android.widget.Toast.makeText(ctx, ctx.getString(R.string.publish_pay_incomplete), android.widget.Toast.LENGTH_LONG).show()
                        }
                    }
                    val sid = r.optString("serviceId")
                    // needPay is reported even when outTradeNo was blank and no payment was
                    // started. The id prefers serviceId and falls back to wishId.
                    return JSONObject().put("ok", true).put("id", if (sid.isNotBlank()) sid else r.optString("wishId")).put("needPay", true)
                }
                val sid = r.optString("serviceId")
                return JSONObject().put("ok", true).put("id", if (sid.isNotBlank()) sid else r.optString("wishId"))
            }
        }
    } catch (e: Exception) {
        // When the exception has no message, the localized network error string is used instead.
        return JSONObject().put("error", e.message ?: ctx.getString(R.string.publish_network_error))
    }
}
