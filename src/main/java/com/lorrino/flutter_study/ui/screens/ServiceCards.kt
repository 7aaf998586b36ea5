/*
 * What the service-card screens (pack, detail, use, manage, publish, check-in) share: the readers
 * of the backend's card replies into SvcCard, SvcOrder, SvcBooking, SvcMyCard and SvcMine, the
 * money text, the status pill and its colour, and the small section and empty-state blocks.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.SuccessGreen
import com.lorrino.flutter_study.ui.theme.TextPrimary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import com.lorrino.flutter_study.ui.theme.WarningOrange
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

internal fun parseSvcCard(o: JSONObject) = SvcCard(
    cardId = o.optString("cardId"), title = o.optString("title"), desc = o.optString("desc"),
    cover = o.optString("cover"), category = o.optString("category"), location = o.optString("location"),
    totalTimes = o.optInt("totalTimes"), price = o.optDouble("price", 0.0), pricePerTime = o.optDouble("pricePerTime", 0.0),
    validDays = o.optInt("validDays"), visibility = o.optString("visibility"), providerName = o.optString("providerName"),
    coachName = o.optString("coachName"), bookingNote = o.optString("bookingNote"), soldCount = o.optInt("soldCount"),
    isMine = o.optBoolean("isMine"),
)

internal fun parseSvcOrder(o: JSONObject) = SvcOrder(
    cardOrderId = o.optString("cardOrderId"), cardId = o.optString("cardId"), title = o.optString("title"),
    providerName = o.optString("providerName"), totalTimes = o.optInt("totalTimes"), usedTimes = o.optInt("usedTimes"),
    remainTimes = o.optInt("remainTimes"), totalAmount = o.optDouble("totalAmount", 0.0),
    perTimeAmount = o.optDouble("perTimeAmount", 0.0), pendingAmount = o.optDouble("pendingAmount", 0.0),
    status = o.optString("status"), statusLabel = o.optString("statusLabel"), validUntil = o.optLong("validUntil"),
    canRefund = o.optBoolean("canRefund"),
)

internal fun parseSvcBooking(o: JSONObject) = SvcBooking(
    bookingId = o.optString("bookingId"), cardOrderId = o.optString("cardOrderId"), buyerPhone = o.optString("buyerPhone"),
    coachName = o.optString("coachName"), slotStart = o.optLong("slotStart"), slotEnd = o.optLong("slotEnd"),
    note = o.optString("note"), status = o.optString("status"), statusLabel = o.optString("statusLabel"),
    checkedInAt = o.optLong("checkedInAt"),
)

internal fun parseSvcMyCard(o: JSONObject) = SvcMyCard(
    cardId = o.optString("cardId"), title = o.optString("title"), price = o.optDouble("price", 0.0),
    totalTimes = o.optInt("totalTimes"), status = o.optString("status"), statusLabel = o.optString("statusLabel"),
    visibility = o.optString("visibility"), coachName = o.optString("coachName"), soldCount = o.optInt("soldCount"),
    usedCount = o.optInt("usedCount"), releasedRevenue = o.optDouble("releasedRevenue", 0.0),
)

/** The objects of [key] (default "list") read by [parse]; a missing array gives an empty list. */
internal fun <T> svcList(r: JSONObject, parse: (JSONObject) -> T, key: String = "list"): List<T> {
    val a = r.optJSONArray(key) ?: JSONArray()
    return (0 until a.length()).mapNotNull { a.optJSONObject(it)?.let(parse) }
}

/** An amount with its currency sign, as the texts that take one expect: 100.0 → "¥100", 12.5 → "¥12.5", 33.333 → "¥33.33". */
internal fun svcMoney(v: Double): String {
    val cents = Math.round(v * 100)
    return "¥" + if (cents % 100 == 0L) (cents / 100).toString()
    else java.math.BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString()
}

/** A booking's slot, e.g. "05-20 09:00-10:00". */
internal fun svcSlot(start: Long, end: Long): String =
    SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(start)) + "-" +
        SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(end))

internal fun svcDate(ms: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(ms))

/** On sale / active green, waiting for payment or check-in orange, everything ended grey. */
internal fun statusColor(status: String): Color = when (status) {
    "on_sale", "active", "done" -> SuccessGreen
    "pending_payment", "booked" -> WarningOrange
    "off_sale", "refunded", "expired", "cancelled" -> TextTertiary
    else -> BrandPurple
}

/** A small rounded label: the text in [color] over a light tint of it. */
@Composable
internal fun SvcPill(text: String, color: Color, modifier: Modifier = Modifier) {
    Text(
        text, modifier.clip(RoundedCornerShape(10.dp)).background(color.copy(alpha = 0.12f)).padding(horizontal = 8.dp, vertical = 2.dp),
        color = color, fontSize = 11.sp, fontWeight = FontWeight.Medium,
    )
}

/** The centred title and hint of an empty list. */
@Composable
internal fun SvcEmpty(title: String, sub: String) {
    Column(Modifier.fillMaxWidth().padding(vertical = 48.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(title, color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(6.dp))
        Text(sub, color = TextTertiary, fontSize = 12.sp)
    }
}
