/*
 * Shows one service fetched by id, and lets the viewer share, report, favorite and book it, while
 * the service's provider can close it or pay a top-up of its guarantee deposit. `reload` fetches
 * the service on the IO dispatcher, publishes it to `detail` and `loading` on the main thread, and
 * records a view-history entry. Booking, top-up and close all refresh through `reload` after they
 * succeed. They share the `busy` flag, which is set when an action starts and cleared on every
 * exit path, so the action buttons stay disabled while a request or payment is in progress.
 */
package com.lorrino.flutter_study.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.HistoryEntry
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.ViewHistory
import com.lorrino.flutter_study.data.WsService
import com.lorrino.flutter_study.data.parseWsService
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.map.MapLauncher
import com.lorrino.flutter_study.share.ShareContent
import com.lorrino.flutter_study.share.ShareIconButton
import com.lorrino.flutter_study.share.ShareKind
import com.lorrino.flutter_study.ui.components.BackIcon
import com.lorrino.flutter_study.ui.components.GradientButton
import com.lorrino.flutter_study.ui.components.StatusChip
import com.lorrino.flutter_study.ui.pay.Payments
import com.lorrino.flutter_study.ui.pay.rememberPayChannels
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.SuccessGreen
import com.lorrino.flutter_study.ui.theme.TextPrimary
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 服务详情页。
 * 非提供者：预约服务。
 * 提供者：关闭服务（确认框）或补充保证金。
 */
@Composable
fun ServiceDetailScreen(serviceId: String, onBack: () -> Unit, onOpenOrder: (String) -> Unit, onReport: () -> Unit = {}) {
    val ctx = LocalContext.current
    val channels = rememberPayChannels()
    // Stays null until the first fetch returns, and also stays null when the response has no
    // "service" object; the early return below then shows "not found" instead of the body.
    var detail by remember { mutableStateOf<WsService?>(null) }
    var loading by remember { mutableStateOf(true) }
    // Disables the book and top-up buttons while a network call or payment is running; every
    // branch that ends an action must set it back to false.
    var busy by remember { mutableStateOf(false) }
    var closeAsk by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Read again on every recomposition; booking and top-up use this value, while closing reads
    // Session.phone at the moment the button is tapped.
    val phone = Session.phone

    // Writes state only on Main, because `detail` and `loading` are Compose state read by the UI.
    // History is recorded afterwards, still on IO, and only when a service was parsed. Each call
    // starts its own coroutine, so callers that invoke it do not wait for the refreshed data.
    fun reload() { scope.launch(Dispatchers.IO) { val j = Api.serviceDetail(serviceId); val s = if (j.has("service")) parseWsService(j.getJSONObject("service")) else null; withContext(Dispatchers.Main) { detail = s; loading = false }; if (s != null) ViewHistory.record(ctx, HistoryEntry("service", serviceId, s.title, s.providerName)) } }
    // Keyed on Unit, so the first fetch runs once when the screen enters composition.
    LaunchedEffect(Unit) { reload() }
    var fav by remember { mutableStateOf(false) }
    // Skipped when logged out, so `fav` keeps its initial false. isServiceFavorite counts any
    // failure as not favorited.
    LaunchedEffect(serviceId) {
        if (Session.phone.isNotEmpty()) {
            // 收藏状态异步查询，绝不阻塞首帧
            fav = withContext(Dispatchers.IO) { isServiceFavorite(serviceId) }
        }
    }

    // Copies the delegated state into a local val so that the null check below can smart-cast it
    // for the rest of the layout.
    val s = detail
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Row(Modifier.fillMaxWidth().statusBarsPadding().padding(start = 6.dp, top = 8.dp, end = 12.dp, bottom = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { BackIcon() }
            Text(stringResource(R.string.service_detail_title), Modifier.weight(1f), color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.titleLarge)
            // Appears only after the service has loaded; the shared description is cut to its
            // first 60 characters.
            if (s != null) ShareIconButton(ShareContent(ShareKind.SERVICE, s.id, s.title, s.desc.take(60), "", "🛠"))
            Text(stringResource(R.string.report_title), Modifier.clickable(onClick = onReport).padding(horizontal = 6.dp, vertical = 8.dp), color = TextTertiary, fontSize = 12.sp)
            // 收藏按钮（登录用户可用）
            Text(if (fav) "★" else "☆", Modifier.clickable {
                // Taps from a logged-out user are ignored with no message.
                if (Session.phone.isEmpty()) return@clickable
                // Flips the star at once, before the server answers; `next` is captured so that a
                // failure can restore exactly the previous value.
                val next = !fav; fav = next
                scope.launch(Dispatchers.IO) {
                    val r = Api.favoriteToggle("service", serviceId)
                    // The response counts as a success whenever it has no "error" key, whatever
                    // else it contains.
                    val ok = !r.has("error")
                    withContext(Dispatchers.Main) {
                        if (!ok) { fav = !next; Toast.makeText(ctx, r.optString("error", ctx.getString(R.string.fav_fail)), Toast.LENGTH_SHORT).show() }
                        else Toast.makeText(ctx, if (next) ctx.getString(R.string.fav_saved) else ctx.getString(R.string.fav_removed), Toast.LENGTH_SHORT).show()
                    }
                }
            }.padding(8.dp), color = if (fav) BrandPurple else TextTertiary, fontSize = 20.sp)
        }
        // Column is inline, so this `return` leaves ServiceDetailScreen itself, not just the
        // lambda. Only the top bar is drawn while loading or when the service is missing, and the
        // confirmation dialog at the end is never reached while `s` is null.
        if (loading || s == null) { Box(Modifier.fillMaxSize(), Alignment.Center) { Text(stringResource(if (loading) R.string.loading else R.string.service_detail_not_found), color = TextTertiary) }; return }

        // A blank session phone never makes the user the provider, even if the service's
        // providerPhone is also blank.
        val isProvider = phone.isNotBlank() && phone == s.providerPhone
        // `canBook` and `canClose` both need status "active" but opposite values of `isProvider`,
        // so at most one of them is true. The `when` below checks book, then top-up, then close.
        val canBook = !isProvider && s.status == "active"
        val canClose = isProvider && s.status == "active"
        // For example, a provider viewing a "suspended" service with needReplenish set gets the
        // top-up button; if needReplenish is false, the bottom bar falls through to the plain
        // status text.
        val canReplenish = isProvider && s.status == "suspended" && s.needReplenish

        // Scrolls, so the place and the description stay reachable on a short screen.
        Column(Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp)) {
            // 大封面
            Box(Modifier.fillMaxWidth().height(170.dp).clip(RoundedCornerShape(16.dp))
                .background(Brush.linearGradient(listOf(Color(0xFF7B61FF), Color(0xFF5B43D6)))),
                contentAlignment = Alignment.TopStart) {
                Surface(Modifier.align(Alignment.TopEnd).padding(12.dp), shape = RoundedCornerShape(8.dp), color = BrandPurple) {
                    // toInt drops the fraction, so a price of 49.9 is shown as 49; the bottom bar
                    // uses the same formatting.
                    Text(stringResource(R.string.service_detail_price_per_time, s.price.toInt()), Modifier.padding(horizontal = 10.dp, vertical = 4.dp), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
            }
            Spacer(Modifier.height(16.dp))
            Text(s.title, color = TextPrimary, style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(s.providerName.ifBlank { stringResource(R.string.service_detail_anonymous_provider) }, color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.width(10.dp))
                Text(stringResource(R.string.service_detail_provider), color = TextTertiary, fontSize = 12.sp)
            }
            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Only "closed" is shown grey; every other status, including "suspended", uses the
                // green chip.
                StatusChip(s.statusText, if (s.status == "closed") TextTertiary else SuccessGreen)
                Spacer(Modifier.width(12.dp))
                Text(stringResource(R.string.service_detail_guarantee, s.guaranteeDeposit.toInt()), color = BrandPurple, fontSize = 13.sp)
            }
            Spacer(Modifier.height(14.dp))
            // 服务地点卡片（有地点时显示，点击用地图打开）
            if (s.location.isNotBlank()) {
                // The location text is always passed. A coordinate that is exactly 0.0 is passed
                // as null, so an unset latitude or longitude is not sent as a real point.
                Row(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(FillLight)
                        .clickable { MapLauncher.open(ctx, s.lat.takeIf { it != 0.0 }, s.lng.takeIf { it != 0.0 }, s.location) }
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Default.LocationOn, null, Modifier.size(18.dp), tint = BrandPurple)
                    Spacer(Modifier.width(8.dp))
                    Column(Modifier.weight(1f)) {
                        Text(stringResource(R.string.service_detail_place), color = TextTertiary, fontSize = 11.sp)
                        Text(s.location, color = TextSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    }
                    Text(stringResource(R.string.service_detail_view_map), color = BrandPurple, fontSize = 12.sp)
                }
                Spacer(Modifier.height(14.dp))
            }
            // 服务时段
            if (s.slots.isNotBlank()) {
                Row(Modifier.fillMaxWidth().padding(bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.publish_field_slots), color = TextTertiary, fontSize = 13.sp)
                    Spacer(Modifier.width(10.dp))
                    Text(s.slots, color = TextSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            // 所需装备
            if (s.gear.isNotBlank()) {
                Row(Modifier.fillMaxWidth().padding(bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.publish_field_gear), color = TextTertiary, fontSize = 13.sp)
                    Spacer(Modifier.width(10.dp))
                    Text(s.gear, color = TextSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            Text(stringResource(R.string.service_detail_desc_title), color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(8.dp))
            // A blank description is replaced by a placeholder string, so the section header never
            // sits above empty space.
            Text(s.desc.ifBlank { stringResource(R.string.service_detail_desc_empty) }, color = TextSecondary, fontSize = 14.sp, lineHeight = 22.sp)
        }
        // 底部
        Row(Modifier.fillMaxWidth().padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.service_detail_unit_price), color = TextTertiary, fontSize = 12.sp)
                Text(stringResource(R.string.service_detail_price_per_time, s.price.toInt()), color = BrandPurple, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            }
            when {
                canBook -> GradientButton(stringResource(R.string.service_detail_book_now), {
                    // Set on Main inside the click handler, before the coroutine starts, so a
                    // second tap cannot start a second booking.
                    busy = true
                    scope.launch(Dispatchers.IO) {
                        // The login check runs inside the coroutine, so it must also clear `busy`
                        // before it returns.
                        if (phone.isEmpty()) { withContext(Dispatchers.Main) { Toast.makeText(ctx, R.string.please_login_first, Toast.LENGTH_SHORT).show(); busy = false }; return@launch }
                        val pre = Api.serviceOrderCreate(serviceId, null, Session.nickname)
                        // A prebook error ends the flow with the server's message and creates no
                        // payment.
                        if (pre.has("error")) { withContext(Dispatchers.Main) { Toast.makeText(ctx, pre.optString("error", ctx.getString(R.string.service_detail_book_fail)), Toast.LENGTH_SHORT).show(); busy = false }; return@launch }
                        // If the response has no "booking" object, the fee defaults to 0.0 and the
                        // id to an empty string.
                        val booking = pre.optJSONObject("booking"); val fee = booking?.optDouble("guarantee", 0.0) ?: 0.0; val bookingId = booking?.optString("id") ?: ""
                        // A guarantee of 0.0 or less skips payment and opens the order directly.
                        if (fee <= 0.0) { // 免费服务无需支付
                            withContext(Dispatchers.Main) { busy = false; Toast.makeText(ctx, R.string.service_detail_book_done, Toast.LENGTH_SHORT).show(); onOpenOrder(bookingId) }
                            return@launch
                        }
                        // The payment is tied to the booking id with kind "booking". On success
                        // the trade number is reported through Api.paid before the refresh and
                        // before navigation. Each result branch launches on an explicit dispatcher
                        // rather than relying on the thread the callback arrives on.
                        Payments.pay(ctx, channels, fee, "预约金·${detail?.title ?: ""}", bookingId, "booking", phone) { ok, tradeNo, msg ->
                            if (ok) scope.launch(Dispatchers.IO) { Api.paid(bookingId, "booking", tradeNo); reload(); withContext(Dispatchers.Main) { busy = false; Toast.makeText(ctx, R.string.service_detail_book_done, Toast.LENGTH_SHORT).show(); onOpenOrder(bookingId) } }
                            else scope.launch(Dispatchers.Main) { Toast.makeText(ctx, msg ?: ctx.getString(R.string.pay_failed), Toast.LENGTH_SHORT).show(); busy = false }
                        }
                    }
                }, enabled = !busy, modifier = Modifier.width(140.dp), height = 46.dp)
                canReplenish -> GradientButton(stringResource(R.string.service_detail_replenish, s.guaranteeDeposit.toInt()), {
                    busy = true
                    scope.launch(Dispatchers.IO) {
                        if (phone.isEmpty()) { withContext(Dispatchers.Main) { Toast.makeText(ctx, R.string.please_login_first, Toast.LENGTH_SHORT).show(); busy = false }; return@launch }
                        // The amount is read from the latest `detail` at the moment of the tap.
                        // The payment is keyed by the service id with kind "guarantee", and
                        // success stays on this screen, so `reload` shows the new status.
                        Payments.pay(ctx, channels, detail?.guaranteeDeposit ?: 0.0, "补充保证金·${detail?.title ?: ""}", serviceId, "guarantee", phone) { ok, tradeNo, msg ->
                            if (ok) scope.launch(Dispatchers.IO) { Api.paid(serviceId, "guarantee", tradeNo); reload(); withContext(Dispatchers.Main) { busy = false; Toast.makeText(ctx, R.string.service_detail_replenish_done, Toast.LENGTH_SHORT).show() } }
                            else scope.launch(Dispatchers.Main) { Toast.makeText(ctx, msg ?: ctx.getString(R.string.pay_failed), Toast.LENGTH_SHORT).show(); busy = false }
                        }
                    }
                }, enabled = !busy, modifier = Modifier.width(180.dp), height = 46.dp)
                // Opens the confirmation dialog only; no request is sent until the dialog's
                // confirm button is pressed.
                canClose -> Surface(Modifier.clickable { closeAsk = true }.padding(0.dp), shape = RoundedCornerShape(12.dp), color = Color(0xFFFFE0E0)) {
                    Text(stringResource(R.string.service_detail_close), Modifier.padding(horizontal = 22.dp, vertical = 12.dp), color = Color(0xFFE65100), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
                // A service that is waiting for its guarantee gets a fixed hint, and any other
                // status shows the server's status text.
                s.status == "pending_guarantee" -> Text(stringResource(R.string.service_detail_pending_guarantee), color = TextTertiary, fontSize = 13.sp)
                else -> Text(s.statusText, color = TextTertiary, fontSize = 13.sp)
            }
        }
    }
    // `s!!` holds here because the early return above stops composition before this point whenever
    // `s` is null, and `closeAsk` is set only by the close button.
    if (closeAsk) AlertDialog(onDismissRequest = { closeAsk = false }, confirmButton = {
        TextButton(onClick = { closeAsk = false; busy = true
            scope.launch(Dispatchers.IO) {
                // On success the screen refreshes so that the status and buttons update; on an
                // error, `busy` is cleared and the server message, or a fallback, is shown.
                val r = Api.serviceDisable(serviceId)
                if (r.has("error")) withContext(Dispatchers.Main) { Toast.makeText(ctx, r.optString("error", ctx.getString(R.string.service_detail_close_fail)), Toast.LENGTH_SHORT).show(); busy = false }
                else { reload(); withContext(Dispatchers.Main) { busy = false; Toast.makeText(ctx, R.string.service_detail_closed, Toast.LENGTH_SHORT).show() } }
            } }) { Text(stringResource(R.string.service_detail_close)) }
    }, dismissButton = { TextButton(onClick = { closeAsk = false }) { Text(stringResource(R.string.cancel)) } },
        title = { Text(stringResource(R.string.service_detail_close)) },
        text = { Text(stringResource(R.string.service_detail_close_msg, s!!.guaranteeDeposit.toInt()), fontSize = 13.sp, lineHeight = 20.sp) })
}
