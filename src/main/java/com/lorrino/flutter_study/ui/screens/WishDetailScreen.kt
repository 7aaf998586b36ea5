/*
 * Shows one wish by id and the actions open to the signed-in user. The first composition starts
 * `reloadWish`, and the screen shows a loading or not-found text until the `wish` state is filled.
 * After that it renders the bounty badge, the parties, the deposits, the place, time and gear
 * rows, the description and a bottom action bar chosen by comparing `Session.phone` with the
 * publisher and acceptor phones. The action helpers run on `Dispatchers.IO` and get setter lambdas
 * for the shared `wish`, `loading` and `busy` state, so all updates flow back through these
 * closures. The favorite star is flipped at once and then rolled back if the server reports an
 * error.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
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
import com.lorrino.flutter_study.data.WsWish
import com.lorrino.flutter_study.data.parseWsWish
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.map.MapLauncher
import com.lorrino.flutter_study.share.ShareContent
import com.lorrino.flutter_study.share.ShareIconButton
import com.lorrino.flutter_study.share.ShareKind
import com.lorrino.flutter_study.ui.components.GradientButton
import com.lorrino.flutter_study.ui.components.StatusChip
import com.lorrino.flutter_study.ui.pay.rememberPayChannels
import com.lorrino.flutter_study.ui.screens.ComposableSingletonsMyWsScreen.backIcon
import com.lorrino.flutter_study.ui.theme.AccentPink
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.SuccessGreen
import com.lorrino.flutter_study.ui.theme.TextPrimary
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 心愿详情页 —— 悬赏/状态/双方信息 + 按角色的接单/确认/仲裁按钮 */
@Composable
fun WishDetailScreen(wishId: String, onBack: () -> Unit, onReport: () -> Unit = {}) {
    // The context is passed on to the map launcher, to toasts, to the recent-favorites store and
    // to the view history record.
    val ctx = LocalContext.current
    val pay = rememberPayChannels()
    // `wish` stays null until `reloadWish` finishes, and it stays null for good if the response has no
    // "wish" key, which shows the not-found text.
    var wish by remember { mutableStateOf<WsWish?>(null) }
    var loading by remember { mutableStateOf(true) }
    // `busy` disables the accept and confirm buttons. It is set to true before each request is
    // launched, and the helper gets a setter so it can clear it later.
    var busy by remember { mutableStateOf(false) }
    var showArbitrate by remember { mutableStateOf(false) }
    var arbitrateReason by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()

    // `myPhone` is read on each recomposition and is empty when signed out, so every role check
    // below fails and the user counts as a stranger.
    val myPhone = Session.phone
    // Keyed on Unit, this runs once when the screen enters composition and does not run again if
    // `wishId` changes while the screen stays shown.
    LaunchedEffect(Unit) { reloadWish(scope, wishId, { wish = it }, { loading = it }, ctx) }
    // 收藏态（服务端状态；乐观更新）
    var favSaved by remember { mutableStateOf(false) }
    // The favorite state is only fetched for a signed-in user. Otherwise it stays false.
    LaunchedEffect(wishId) {
        if (Session.phone.isNotEmpty()) favSaved = withContext(Dispatchers.IO) { checkFavoriteStatus(wishId) }
    }

    val w = wish
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Row(Modifier.fillMaxWidth().statusBarsPadding().padding(start = 6.dp, top = 8.dp, end = 12.dp, bottom = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { backIcon() }
            Text(stringResource(R.string.wish_detail_title), Modifier.weight(1f), color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.titleLarge)
            // 分享心愿
            if (w != null) ShareIconButton(
                ShareContent(
                    kind = ShareKind.WISH,
                    id = w.id,
                    title = w.title,
                    desc = w.desc.take(60),
                    emoji = "💫",
                )
            )
            // 举报本帖
            Text(
                stringResource(R.string.report_title),
                Modifier
                    .clickable(onClick = onReport)
                    .padding(horizontal = 6.dp, vertical = 8.dp),
                color = TextTertiary,
                fontSize = 12.sp,
            )
            // 收藏/取消收藏（★/☆ 切换 + 高亮）
            Text(
                if (favSaved) "★" else "☆",
                Modifier
                    .clickable {
                        // A signed-out tap does nothing: the star does not change and no request
                        // is sent.
                        if (Session.phone.isEmpty()) return@clickable
                        val next = !favSaved
                        // The star flips before the network call (optimistic update), and `next`
                        // keeps the value that was asked for so a later rollback knows what to
                        // undo.
                        favSaved = next
                        scope.launch(Dispatchers.IO) {
                            val r = Api.favoriteToggle("wish", wishId)
                            // Success is judged only by the absence of an "error" key in the
                            // response.
                            val ok = !r.has("error")
                            withContext(Dispatchers.Main) {
                                // Only a confirmed toggle is passed to the local recent-favorites
                                // store, along with the new state.
                                if (ok) com.lorrino.flutter_study.share.RecentFavStore.onToggled(ctx, "wish", wishId, next)
                                else {
                                    // The star is restored to its value before the tap, and the
                                    // toast text follows the direction of the attempt: "收藏失败" when
                                    // a save failed, "取消收藏失败" when a removal failed.
                                    favSaved = !next // 回滚
                                    android.widget.Toast.makeText(ctx, if (next) "收藏失败" else "取消收藏失败", android.widget.Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                    .padding(8.dp),
                color = if (favSaved) BrandPurple else TextTertiary, fontSize = 20.sp,
            )
        }

        // `Column` is inline, so this `return` exits `WishDetailScreen` itself. This skips the
        // body, the action bars and the arbitration dialog until a wish has loaded.
        if (loading || w == null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(stringResource(if (loading) R.string.loading else R.string.wish_detail_not_found), color = TextTertiary)
            }
            return
        }

        // 角色判定
        val isPublisher = myPhone.isNotBlank() && myPhone == w.publisherPhone
        val isAcceptor = myPhone.isNotBlank() && w.acceptedBy.isNotBlank() && myPhone == w.acceptedBy
        val isStranger = !isPublisher && !isAcceptor
        // `myConfirmed` picks the user's own confirmation flag, and the publisher flag wins when
        // the user holds both roles.
        val myConfirmed = when { isPublisher -> w.confirmPublisher; isAcceptor -> w.confirmAcceptor; else -> false }
        // `canAccept` can be true for a signed-out user on an open wish, because it only excludes
        // the publisher.
        val canAccept = !isPublisher && w.status == "open"
        // Example: status "doing" with `confirmPublisher` true and `confirmAcceptor` false hides
        // the confirm button for the publisher but still shows it to the acceptor.
        val canConfirm = !isStranger && (w.status == "doing" || w.status == "accepted_pending") && !myConfirmed
        // Arbitration stays available while the status is "arbitrating" and ignores whether the
        // user has already confirmed.
        val canArbitrate = !isStranger && (w.status == "doing" || w.status == "accepted_pending" || w.status == "arbitrating")

        Column(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 20.dp),
        ) {
            // 顶部渐变图（自由心愿绿 / 有赏金珊瑚 / 赏金胶囊右上角）
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(170.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Brush.linearGradient(listOf(Color(0xFF7B61FF), Color(0xFF5B43D6)))),
            ) {
                // The bounty badge is green for free wishes and pink otherwise, and it uses the
                // same `bountyText` as the bottom bar.
                Surface(
                    Modifier.align(Alignment.TopEnd).padding(12.dp),
                    shape = RoundedCornerShape(8.dp),
                    color = if (w.isFree) SuccessGreen else AccentPink,
                ) {
                    Text(w.bountyText, Modifier.padding(horizontal = 10.dp, vertical = 4.dp), color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
            }

            Spacer(Modifier.height(16.dp))
            Text(w.title, color = TextPrimary, style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(12.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(w.publisherName.ifBlank { stringResource(R.string.wish_detail_anonymous_user) }, color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                Spacer(Modifier.width(10.dp))
                Text(stringResource(R.string.wish_detail_publisher), color = TextTertiary, fontSize = 12.sp)
            }

            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Only the status "completed" gets the grey chip. Every other status, including
                // "arbitrating", is shown in green.
                StatusChip(w.statusText, if (w.status == "completed") TextTertiary else SuccessGreen)
                Spacer(Modifier.width(12.dp))
                if (w.acceptedName.isNotBlank()) Text(stringResource(R.string.wish_detail_accepted_by, w.acceptedName), color = BrandPurple, fontSize = 13.sp)
            }

            Spacer(Modifier.height(14.dp))
            // 担保金 / 议定金额信息行
            InfoRow(stringResource(R.string.wish_detail_publisher_deposit), if (w.publisherDeposit > 0) stringResource(R.string.wish_detail_publisher_deposit_value, w.publisherDeposit.toInt()) else stringResource(R.string.wish_detail_no_deposit))
            // When no acceptor deposit is set, the shown value is max(10, ceil(reward × 0.1)). For
            // example, a reward of 250 gives 25, a reward of 60 gives ceil(6.0) = 6 which is
            // raised to 10, and a reward of 0 also gives 10.
            InfoRow(stringResource(R.string.wish_detail_acceptor_deposit), stringResource(R.string.wish_detail_acceptor_deposit_value, (if (w.acceptorDeposit > 0) w.acceptorDeposit.toInt() else Math.max(10, Math.ceil(w.reward * 0.1).toInt()))))
            // The agreed-amount row appears only when the amount is positive, and the amount is
            // cut to whole units, so 99.9 shows as "¥99".
            if (w.agreedAmount > 0) InfoRow(stringResource(R.string.wish_detail_agreed_amount), "¥${w.agreedAmount.toInt()}")

            Spacer(Modifier.height(14.dp))
            // 地点 / 时段 / 装备（有地点时点卡片打开地图）
            if (w.location.isNotBlank()) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(FillLight)
                        .clickable { MapLauncher.open(ctx, w.lat.takeIf { it != 0.0 }, w.lng.takeIf { it != 0.0 }, w.location) }
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Default.LocationOn, null, Modifier.size(18.dp), tint = BrandPurple)
                    Spacer(Modifier.width(8.dp))
                    Column(Modifier.weight(1f)) {
                        Text(stringResource(R.string.activity_detail_place), color = TextTertiary, fontSize = 11.sp)
                        Text(w.location, color = TextSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    }
                    Text(stringResource(R.string.service_detail_view_map), color = BrandPurple, fontSize = 12.sp)
                }
                Spacer(Modifier.height(14.dp))
            }
            if (w.expectedTime.isNotBlank()) {
                Row(Modifier.fillMaxWidth().padding(bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.publish_wish_field_time), color = TextTertiary, fontSize = 13.sp)
                    Spacer(Modifier.width(10.dp))
                    Text(w.expectedTime, color = TextSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            if (w.gearTags.isNotEmpty()) {
                Row(Modifier.fillMaxWidth().padding(bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.publish_field_gear_req), color = TextTertiary, fontSize = 13.sp)
                    Spacer(Modifier.width(10.dp))
                    // Gear tags are shown on one line, separated by " · ".
                    Text(w.gearTags.joinToString(" · "), color = TextSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
            }

            Text(stringResource(R.string.wish_detail_desc_title), color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(8.dp))
            // A blank description is replaced by the empty-description text.
            Text(w.desc.ifBlank { stringResource(R.string.wish_detail_desc_empty) }, color = TextSecondary, fontSize = 14.sp, lineHeight = 22.sp)
        }

        // 底部操作条（随角色变化）
        Row(Modifier.fillMaxWidth().padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(stringResource(if (w.isFree) R.string.wish_detail_free else R.string.wish_detail_bounty), color = TextTertiary, fontSize = 12.sp)
                Text(w.bountyText, color = if (w.isFree) SuccessGreen else AccentPink, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            }
            // Strangers see either the accept button or the bare status text. A publisher or
            // acceptor sees a label naming their role instead.
            if (isStranger) {
                if (canAccept) {
                    GradientButton(stringResource(R.string.wish_detail_accept), {
                        busy = true
                        scope.launch(Dispatchers.IO) {
                            // `acceptWish` gets the scope and the setters for `wish`, `loading`
                            // and `busy`, so any clearing of `busy` or refresh after accepting is
                            // left to it.
                            acceptWish(wishId, ctx, myPhone, pay, { wish = it }, scope, { loading = it }, { busy = it })
                        }
                    }, Modifier.width(140.dp), enabled = !busy, height = 46.dp)
                } else {
                    Text(w.statusText, color = TextTertiary, fontSize = 13.sp)
                }
            } else {
                Text(stringResource(when {
                    // Both roles can hold at once when `acceptedBy` equals `publisherPhone`, and
                    // this case is checked before the publisher-only label.
                    isPublisher && isAcceptor -> R.string.wish_detail_your_wish
                    isPublisher -> R.string.wish_detail_your_posted_wish
                    else -> R.string.wish_detail_your_accepted_wish
                }), color = TextTertiary, fontSize = 12.sp)
            }
        }
        // 确认完成 / 申请仲裁（doing / accepted_pending / arbitrating 时出现）
        if (canConfirm || canArbitrate) {
            Row(Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, bottom = 20.dp), verticalAlignment = Alignment.CenterVertically) {
                if (canConfirm) {
                    // The confirm label names the side that is confirming, and it uses the
                    // publisher wording whenever the user is the publisher.
                    GradientButton(stringResource(R.string.svc_order_confirm_done, stringResource(if (isPublisher) R.string.wish_detail_role_publisher else R.string.wish_detail_role_acceptor)), {
                        busy = true
                        scope.launch(Dispatchers.IO) { confirmWish(wishId, ctx, { busy = it }, scope, { wish = it }, { loading = it }) }
                    }, Modifier.weight(1f), enabled = !busy, height = 46.dp)
                    Spacer(Modifier.width(12.dp))
                }
                if (canArbitrate) {
                    // This button only opens the dialog. The arbitration request is sent from the
                    // dialog's confirm button.
                    Surface(Modifier.clickable { showArbitrate = true }.padding(0.dp), shape = RoundedCornerShape(12.dp), color = Color(0xFFFFE0E0)) {
                        Text(stringResource(R.string.svc_order_arbitrate), Modifier.padding(horizontal = 14.dp, vertical = 12.dp), color = com.lorrino.flutter_study.ui.theme.WarningOrange, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }

    // The dialog is composed only after a wish has loaded, because the early return above ends the
    // function before this point.
    if (showArbitrate) {
        AlertDialog(
            onDismissRequest = { showArbitrate = false },
            confirmButton = {
                TextButton(onClick = { showArbitrate = false; busy = true
                    scope.launch(Dispatchers.IO) { arbitrateWish(wishId, arbitrateReason, ctx, { busy = it }, scope, { wish = it }, { loading = it }) }
                }) { Text(stringResource(R.string.submit)) }
            },
            dismissButton = { TextButton(onClick = { showArbitrate = false }) { Text(stringResource(R.string.cancel)) } },
            title = { Text(stringResource(R.string.svc_order_arbitrate)) },
            text = {
                Column {
                    Text(stringResource(R.string.svc_order_arbitrate_msg), color = TextSecondary, fontSize = 13.sp)
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(arbitrateReason, { arbitrateReason = it }, placeholder = { Text(stringResource(R.string.wish_detail_arbitrate_hint)) }, singleLine = true)
                }
            },
        )
    }
}

/**
 * A label and value pair on one line, with a fixed 84dp label column so the values line up across
 * rows.
 */
@Composable
private fun InfoRow(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.width(84.dp), color = TextTertiary, fontSize = 13.sp)
        Text(value, color = TextSecondary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * `reloadWish` fetches the wish on IO and parses it only if the response carries a "wish" object. It
 * then switches to Main to publish the result and clear `loading`, on success and on failure
 * alike.
 */
internal fun reloadWish(
    scope: CoroutineScope,
    wishId: String,
    set: (WsWish?) -> Unit,
    setLoading: (Boolean) -> Unit,
    ctx: Context,
) {
    scope.launch(Dispatchers.IO) {
        val res = Api.wishDetail(wishId)
        // A response without the "wish" key gives null, which the screen shows as not found rather
        // than as an endless loading state.
        val parsed = if (res.has("wish")) parseWsWish(res.getJSONObject("wish")) else null
        withContext(Dispatchers.Main) {
            set(parsed)
            setLoading(false)
        }
        // 浏览足迹
        if (parsed != null) ViewHistory.record(
            ctx, HistoryEntry("wish", wishId, parsed.title, parsed.publisherName))
    }
}
