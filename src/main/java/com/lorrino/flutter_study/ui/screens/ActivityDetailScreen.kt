/*
 * Keeps icon and label contents as top-level composable lambdas that screens can pass straight
 * into app-bar or button slots; each one reads its string and theme colour only when it is
 * composed.
 */
package com.lorrino.flutter_study.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Activity
import com.lorrino.flutter_study.data.CheckinCode
import com.lorrino.flutter_study.data.HistoryEntry
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.SignupRecord
import com.lorrino.flutter_study.data.SignupStore
import com.lorrino.flutter_study.data.ViewHistory
import com.lorrino.flutter_study.data.remote.ActivityStore
import com.lorrino.flutter_study.map.MapLauncher
import com.lorrino.flutter_study.ui.components.RemoteImageFill
import com.lorrino.flutter_study.ui.components.formationText
import com.lorrino.flutter_study.ui.components.verifyLocationResult
import com.lorrino.flutter_study.ui.theme.TextSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The content description is read by accessibility services, and the onSurface tint follows
 * whichever theme is active when the icon is drawn.
 */
val backIconLambda: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back), tint = MaterialTheme.colorScheme.onSurface) }
val backIconAltLambda: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back), tint = MaterialTheme.colorScheme.onSurface) }
val moreIconLambda: @Composable () -> Unit = { Icon(Icons.Default.MoreVert, stringResource(R.string.chat_cd_more), tint = MaterialTheme.colorScheme.onSurface) }
/**
 * The fixed 13.sp size overrides only the font size of the surrounding text style.
 */
val posterTitleLambda: @Composable () -> Unit = { Text(stringResource(R.string.poster_title), fontSize = 13.sp) }
val reportTextLambda: @Composable () -> Unit = { Text(stringResource(R.string.activity_detail_report), fontSize = 13.sp) }
/**
 * The RowScope receiver lets this fill row content slots, such as a Material 3 Button's, but not
 * plain composable slots.
 */
val viewCheckinTextLambda: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.activity_detail_view_checkin), fontSize = 12.sp) }

/**
 * 活动详情：封面、标题、发起人、时间地点、价格与报名人数、介绍；收藏、更多（海报、举报）；
 * 底栏报名（免费直接报名，付费先选渠道支付）；报名后可看签到码。
 */
@Composable
fun ActivityDetailScreen(
    activityId: String,
    onBack: () -> Unit,
    onOpenPoster: (String) -> Unit,
    onReport: (String) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var activity by remember(activityId) { mutableStateOf(ActivityStore.find(activityId)) }
    var failed by remember { mutableStateOf(false) }
    LaunchedEffect(activityId) {
        ActivityStore.fetchDetail(activityId) { a -> if (a != null) activity = a else failed = activity == null }
    }
    val record = remember { mutableStateOf<SignupRecord?>(SignupStore.get(context, activityId)) }
    val joined = remember { mutableStateOf(SignupStore.isSignedUp(context, activityId)) }
    val signed = remember { mutableStateOf(0) }
    LaunchedEffect(activity) { activity?.let { signed.value = it.signedCount } }
    // 浏览历史：详情载入后记一条（HistoryScreen 按 kind "activity" 打开）。
    LaunchedEffect(activity?.id) { activity?.let { ViewHistory.record(context, HistoryEntry("activity", activityId, it.title, it.placeText)) } }
    val showCheckin = remember { mutableStateOf(false) }
    val favSaved = remember { mutableStateOf(false) }
    LaunchedEffect(activityId) { favSaved.value = withContext(Dispatchers.IO) { isFavorited(activityId) } }
    val payMethod = remember { mutableStateOf("wechat") }
    val paying = remember { mutableStateOf(false) }
    var menuOpen by remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Row(Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack, content = if (activity == null) backIconAltLambda else backIconLambda)
            Text(stringResource(R.string.activity_detail_title), Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            IconButton(onClick = {
                // 先按点击翻转，结果由 showFavoriteResult 以后端为准（失败回滚）。
                val next = !favSaved.value
                favSaved.value = next
                scope.launch(Dispatchers.IO) { toggleFavorite(activityId, next, context, favSaved) }
            }) {
                Icon(if (favSaved.value) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                    stringResource(if (favSaved.value) R.string.fav_saved else R.string.fav_save),
                    tint = MaterialTheme.colorScheme.primary)
            }
            Box {
                IconButton(onClick = { menuOpen = true }, content = moreIconLambda)
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    DropdownMenuItem(text = posterTitleLambda, onClick = { menuOpen = false; onOpenPoster(activityId) })
                    DropdownMenuItem(text = reportTextLambda, onClick = { menuOpen = false; onReport(activityId) })
                }
            }
        }
        val a = activity
        if (a == null) {
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text(stringResource(if (failed) R.string.app_loading_failed else R.string.loading), color = TextSecondary)
            }
            return@Column
        }
        val full = a.totalCount > 0 && signed.value >= a.totalCount
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            Box(Modifier.fillMaxWidth().height(200.dp).background(Brush.linearGradient(listOf(a.coverStart, a.coverEnd))),
                contentAlignment = Alignment.Center) {
                if (a.coverUrl != null) RemoteImageFill(a.coverUrl, Modifier.matchParentSize()) else Text(a.coverEmoji, fontSize = 64.sp)
            }
            Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(a.title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                Text(stringResource(R.string.activity_detail_org_label) + " · " + (a.orgName ?: stringResource(R.string.activity_detail_org_name_fallback)),
                    color = TextSecondary, fontSize = 13.sp)
                Text(stringResource(R.string.activity_detail_time) + " · " + a.timeText, fontSize = 14.sp)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.activity_detail_place) + " · " + a.placeText, Modifier.weight(1f), fontSize = 14.sp)
                    TextButton(onClick = { MapLauncher.open(context, a.lat, a.lng, a.placeText) }) {
                        Text(stringResource(R.string.activity_detail_view_map), fontSize = 12.sp)
                    }
                }
                Row(verticalAlignment = Alignment.Bottom) {
                    Text(if (a.isFree) stringResource(R.string.card_free) else a.priceText,
                        color = MaterialTheme.colorScheme.primary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    if (!a.isFree) Text(" " + stringResource(R.string.activity_detail_per_person), color = TextSecondary, fontSize = 12.sp)
                    Spacer(Modifier.weight(1f))
                    Text(if (a.totalCount > 0) stringResource(R.string.activity_detail_signed_count) + " ${signed.value}/${a.totalCount}"
                        else stringResource(R.string.activity_detail_signed_count_nocap) + " ${signed.value}", color = TextSecondary, fontSize = 12.sp)
                }
                Text(stringResource(R.string.activity_detail_min_participants) + " ${a.minParticipants} · " + formationText(signed.value, a.minParticipants),
                    color = TextSecondary, fontSize = 12.sp)
                a.depositText?.let { Text(it, color = TextSecondary, fontSize = 12.sp) }
                Text(a.desc.ifBlank { stringResource(R.string.activity_detail_desc_empty) }, fontSize = 14.sp)
                if (a.participants.isNotEmpty()) Text(stringResource(R.string.activity_detail_participants) + " · " + a.participants.joinToString("、"),
                    color = TextSecondary, fontSize = 13.sp)
                if (joined.value) {
                    OutlinedButton(onClick = { showCheckin.value = true }, content = viewCheckinTextLambda)
                    Text(stringResource(R.string.activity_detail_checkin_tip), color = TextSecondary, fontSize = 12.sp)
                }
            }
        }
        Surface(shadowElevation = 8.dp) {
            Column(Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp)) {
                if (!a.isFree && !joined.value) Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    listOf("wechat" to R.string.activity_detail_pay_wechat, "alipay" to R.string.activity_detail_pay_alipay).forEach { (m, res) ->
                        FilterChip(selected = payMethod.value == m, onClick = { payMethod.value = m }, label = { Text(stringResource(res)) })
                    }
                }
                Button(
                    onClick = {
                        when {
                            joined.value -> showCheckin.value = true
                            a.isFree -> scope.launch { signup(a, Session.phone, context, record, joined, signed, showCheckin) }
                            else -> {
                                paying.value = true
                                scope.launch { payForActivity(context, a, payMethod, paying, record, joined, signed, showCheckin) }
                            }
                        }
                    },
                    enabled = !paying.value && (joined.value || !full),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Text(when {
                        joined.value -> stringResource(R.string.activity_detail_signup_done)
                        full -> stringResource(R.string.activity_detail_full)
                        paying.value -> stringResource(R.string.activity_detail_paying)
                        a.isFree -> stringResource(R.string.activity_detail_signup_free)
                        else -> stringResource(R.string.activity_detail_signup_with_price) + " " + a.priceText
                    })
                }
            }
        }
        if (showCheckin.value) CheckinCodeDialog(a) { showCheckin.value = false }
    }
}

/** 签到码弹窗：由报名的 signupId 每 30 秒换一次的 6 位码（还没拿到种子时显示准备中），附 GPS 签到。 */
@Composable
internal fun CheckinCodeDialog(activity: Activity, onDismiss: () -> Unit) {
    val context = LocalContext.current
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedEffect(Unit) { while (true) { delay(1000); now = System.currentTimeMillis() } }
    // 每秒重读：种子由 SignupStore 在后台补上。
    val rec = remember(now) { SignupStore.get(context, activity.id) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.checkin_code_title)) },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(activity.title.ifBlank { stringResource(R.string.checkin_code_title_fallback) }, fontWeight = FontWeight.SemiBold)
                if (rec?.hasSeed == true) {
                    Text(rec.currentCode(now), fontSize = 36.sp, fontWeight = FontWeight.Bold, letterSpacing = 6.sp)
                    TextButton(onClick = { now = System.currentTimeMillis() }) {
                        Text(stringResource(R.string.checkin_code_refresh) + " (${CheckinCode.secondsLeft(now)}s)", fontSize = 12.sp)
                    }
                } else {
                    Text(stringResource(R.string.checkin_code_preparing), color = TextSecondary)
                }
                Text(stringResource(R.string.checkin_code_tip), color = TextSecondary, fontSize = 12.sp)
                GpsCheckinButton(activity.id, "participant", rec?.signupId.orEmpty(), stringResource(R.string.checkin_gps_btn)) {
                    SignupStore.finish(context, activity.id)
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.checkin_code_close)) } },
    )
}

/**
 * GPS 签到（参与者 / 发起人）：要定位权限，取最近一次定位交后端按活动坐标校验；
 * 结果（成功、超出范围的距离、失败原因）显示在按钮下。
 */
@Composable
internal fun GpsCheckinButton(activityId: String, role: String, signupId: String, label: String, onOk: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var msg by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    val check: () -> Unit = {
        busy = true
        scope.launch {
            val loc = lastKnownLocation(context)
            msg = if (loc == null) context.getString(R.string.checkin_gps_fail) else {
                val r = withContext(Dispatchers.IO) { verifyLocationResult(activityId, loc.latitude, loc.longitude, role, signupId) }
                when {
                    !r.has("error") -> {
                        onOk()
                        context.getString(if (role == "host") R.string.checkin_gps_host_ok else R.string.checkin_gps_ok)
                    }
                    r.has("distance") -> context.getString(R.string.checkin_gps_out) + "\n" +
                        context.getString(R.string.checkin_gps_distance) + " ${r.optInt("distance")} m"
                    else -> r.optString("error").ifBlank { context.getString(R.string.checkin_gps_fail) }
                }
            }
            busy = false
        }
    }
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) check() else msg = context.getString(R.string.checkin_gps_perm)
    }
    Button(onClick = {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) check()
        else permission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }, enabled = !busy) {
        Text(if (busy) stringResource(R.string.checkin_gps_checking) else label)
    }
    msg?.let { Text(it, color = TextSecondary, fontSize = 12.sp) }
}

/** 各定位源里最新的一次定位；没有或无权限时为 null。 */
private fun lastKnownLocation(context: Context): Location? {
    val lm = context.getSystemService(LocationManager::class.java) ?: return null
    return try {
        lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }
    } catch (_: SecurityException) { null }
}
