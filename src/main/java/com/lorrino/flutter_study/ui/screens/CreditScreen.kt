/*
 * Loads the current user's credit record from the server, turns the JSON into a CreditState on a
 * background thread, and renders it as one scrollable screen. CreditScreen holds the loading,
 * error and data state. A LaunchedEffect keyed on a reload counter fetches and parses, and the
 * retry button bumps that counter to run it again. parseCredit maps backend keys for rules, change
 * reasons, level and permissions to string resources through the small when-tables. The screen
 * then draws a score header, an optional permission card, the rules card and the change history,
 * each wrapped in SectionCard.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.i18n.Msg
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.ErrorRed
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Formats an epoch-millisecond timestamp in the device locale as year-month-day hour:minute. Zero
 * or negative input yields an empty string, so missing createdAt or until values print nothing. A
 * new SimpleDateFormat is built on every call, which keeps this usable from the IO thread where
 * parseCredit runs, because that class holds mutable state and is not thread-safe.
 */
private fun fmt(ms: Long): String {
    if (ms <= 0L) return ""
    return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(ms))
}

/** 规则/变动文案按 key 取翻译；取不到时回退后端给的 text/title */
private fun ruleRes(key: String): Int = when (key) {
    "init" -> R.string.credit_rule_init
    "fulfill_reward" -> R.string.credit_rule_fulfill_reward
    "activity_completed" -> R.string.credit_rule_activity_completed
    "report_confirmed" -> R.string.credit_rule_report_confirmed
    "content_violation" -> R.string.credit_rule_content_violation
    "cancel_limited" -> R.string.credit_rule_cancel_limited
    "cancel_severe" -> R.string.credit_rule_cancel_severe
    "force_majeure" -> R.string.credit_rule_force_majeure
    "ban_3_times" -> R.string.credit_rule_ban_3_times
    "ban_threshold" -> R.string.credit_rule_ban_threshold
    "tier_restricted" -> R.string.credit_rule_tier_restricted
    "tier_watch" -> R.string.credit_rule_tier_watch
    "basic_never_limited" -> R.string.credit_rule_basic_never_limited
    else -> 0
}

/**
 * Maps a log's reason key to a string resource. Unlike ruleRes it never returns 0: every unknown
 * key goes to the generic "other" string, so the caller's title fallback only takes effect if that
 * resource resolves blank.
 */
private fun reasonRes(reason: String): Int = when (reason) {
    "fulfill_reward" -> R.string.credit_reason_fulfill_reward
    "activity_completed" -> R.string.credit_reason_activity_completed
    "report_confirmed" -> R.string.credit_reason_report_confirmed
    "content_violation" -> R.string.credit_reason_content_violation
    "cancel_limited" -> R.string.credit_reason_cancel_limited
    "cancel_severe" -> R.string.credit_reason_cancel_severe
    "audit_rejected" -> R.string.credit_reason_audit_rejected
    "admin_adjust" -> R.string.credit_reason_admin_adjust
    "content_removed" -> R.string.credit_reason_content_removed
    else -> R.string.credit_reason_other
}

/**
 * Any level not listed lands on the excellent label, including the "excellent" default that
 * parseCredit supplies when level is absent.
 */
private fun levelRes(level: String): Int = when (level) {
    "good" -> R.string.credit_level_good
    "normal" -> R.string.credit_level_normal
    "watch" -> R.string.credit_level_watch
    "restricted" -> R.string.credit_level_restricted
    "critical" -> R.string.credit_level_critical
    else -> R.string.credit_level_excellent
}

/**
 * Returns 0 for keys without a label, and parseCredit filters on that 0 to drop such permissions
 * from the list.
 */
private fun permLabelRes(key: String): Int = when (key) {
    "signup" -> R.string.credit_perm_signup
    "publishActivity" -> R.string.credit_perm_publishActivity
    "publishPost" -> R.string.credit_perm_publishPost
    "publishWish" -> R.string.credit_perm_publishWish
    "publishService" -> R.string.credit_perm_publishService
    "follow" -> R.string.credit_perm_follow
    "sendChat" -> R.string.credit_perm_sendChat
    "postComment" -> R.string.credit_perm_postComment
    "joinCircle" -> R.string.credit_perm_joinCircle
    "withdraw" -> R.string.credit_perm_withdraw
    else -> 0
}

/**
 * Builds the screen model from the response, reading every field with opt* defaults so absent keys
 * never throw here. Credit and init default to 100, a missing access object counts as allowed, and
 * missing arrays give empty lists.
 */
internal fun parseCredit(j: JSONObject): CreditState {
    val level = j.optString("level", "excellent")
    val access = j.optJSONObject("access") ?: JSONObject()
    // access.allowed defaults to true, so blocked is set only when the server explicitly sends
    // allowed = false.
    val blocked = !access.optBoolean("allowed", true)
    val reason = access.optString("reason", "")
    val until = access.optLong("until", 0L)
    // The ban wording wins over the low-credit wording, because reason "banned" is checked before
    // blocked.
    val statusText = when {
        reason == "banned" -> Msg.get(R.string.credit_status_banned)
        blocked -> Msg.get(R.string.credit_status_low)
        else -> Msg.get(R.string.credit_status_ok)
    }
    // The ban-end line is filled in only while until lies in the future at parse time. For
    // example, until = 0 or a past time gives an empty string, and the header then omits the line.
    val banUntilText = if (until > System.currentTimeMillis()) Msg.get(R.string.credit_ban_until, fmt(until)) else ""

    val rulePack = j.optJSONArray("rules") ?: JSONArray()
    val rules = (0 until rulePack.length()).map { i ->
        val o = rulePack.optJSONObject(i) ?: JSONObject()
        val key = o.optString("key", "")
        // Known keys take the local translation, falling back to the server's text when that
        // resolves blank. Unknown keys (res 0) use the server text directly.
        val res = ruleRes(key)
        CreditRule(
            key,
            o.optInt("delta", 0),
            if (res != 0) Msg.get(res).ifBlank { o.optString("text", "") } else o.optString("text", "")
        )
    }
    val logPack = j.optJSONArray("logs") ?: JSONArray()
    val logs = (0 until logPack.length()).map { i ->
        val o = logPack.optJSONObject(i) ?: JSONObject()
        val reasonKey = o.optString("reason", "")
        // The title prefers the translated reason; if that is blank it falls back to the server's
        // title and then to the raw reason key. before and after are the scores around the change,
        // shown as "before → after" in the history.
        CreditLog(
            Msg.get(reasonRes(reasonKey)).ifBlank { o.optString("title", o.optString("reason", "")) },
            o.optInt("delta", 0), o.optInt("before", 0), o.optInt("after", 0),
            o.optString("note", ""), o.optLong("createdAt", 0L)
        )
    }

    val perms = j.optJSONObject("permissions") ?: JSONObject()
    val permDefs = j.optJSONObject("permissionDefs") ?: JSONObject()
    // This fixed list decides which permissions appear and in what order, regardless of key order
    // in the response.
    val permissionKeys = listOf("publishActivity", "publishWish", "publishService", "publishPost", "sendChat", "postComment", "joinCircle", "signup", "follow", "withdraw")
    val permList = permissionKeys.map { key ->
        val def = permDefs.optJSONObject(key) ?: JSONObject()
        // A minScore that is absent or JSON null becomes -1, which marks the permission as having
        // no threshold. For example, {} yields min = -1, while {"minScore": 60} yields 60.
        val min = if (def.has("minScore") && !def.isNull("minScore")) def.optInt("minScore", 0) else -1
        val always = min < 0
        // Unthresholded permissions are always allowed. Thresholded ones need an explicit true in
        // permissions, so a key missing from that object shows as off.
        val allowed = always || perms.optBoolean(key, false)
        CreditPerm(key, permLabelRes(key), allowed, always, min)
    }.filter { it.labelRes != 0 }

    // Arguments are positional, so their order must follow the CreditState constructor.
    return CreditState(
        j.optInt("credit", 100),
        levelRes(level),
        j.optInt("init", 100),
        statusText,
        blocked,
        banUntilText,
        rules,
        logs,
        permList
    )
}

@Composable
fun CreditScreen(onBack: () -> Unit) {
    // Starts true so the spinner shows until the first fetch finishes.
    var loading by remember { mutableStateOf(true) }
    var loadError by remember { mutableStateOf(false) }   // 拉取失败时显示重试
    var state by remember { mutableStateOf<CreditState?>(null) }
    // Exists only to key the effect below; each retry click increments it, which cancels and
    // restarts the fetch.
    var reloadTick by remember { mutableStateOf(0) }
    LaunchedEffect(reloadTick) {
        loading = true
        loadError = false
        // loadParsedCredit turns an error reply or any failure in the request or in parsing into
        // null. Both the network call and the JSON work run on the IO dispatcher, off the main
        // thread.
        val parsed = withContext(Dispatchers.IO) { loadParsedCredit() }
        // state is replaced even on failure, so a failed retry clears older data, and loadError
        // then routes the UI to the retry view.
        state = parsed
        loadError = parsed == null
        loading = false
    }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().height(56.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
            Text(stringResource(R.string.credit_title), fontWeight = FontWeight.Bold, fontSize = 18.sp)
        }
        // Branch precedence is loading, then error, then data.
        if (loading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        } else if (loadError) {
            // 加载失败：给重试
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                Text(stringResource(R.string.credit_load_fail), color = TextSecondary)
                Spacer(Modifier.height(16.dp))
                Button(onClick = { reloadTick++ }) { Text(stringResource(R.string.credit_retry)) }
            }
        } else state?.let { cs ->
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
                // The header gradient switches to a red pair when statusWarn is set and uses the
                // brand purple pair otherwise.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(Brush.linearGradient(listOf(if (cs.statusWarn) Color(0xFFF26D6D) else BrandPurple, if (cs.statusWarn) Color(0xFFD94A4A) else BrandPurplePressed)))
                        .padding(24.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(stringResource(R.string.credit_label), color = Color.White, fontSize = 13.sp)
                        Row(verticalAlignment = Alignment.Bottom) {
                            // Shows the score over its initial value. For example, credit 85 with
                            // init 100 renders as a large 85 followed by a smaller /100.
                            Text("${cs.credit}", color = Color.White, fontWeight = FontWeight.Bold, fontSize = 48.sp)
                            Text("/${cs.init}", color = Color.White.copy(alpha = 0.75f), fontSize = 16.sp)
                        }
                        Text(stringResource(cs.levelRes), color = Color.White, fontSize = 13.sp)
                        Spacer(Modifier.height(12.dp))
                        Text(cs.statusText, color = Color.White, fontSize = 13.sp)
                        // The ban-end line is left out when parseCredit produced an empty string.
                        if (cs.banUntilText.isNotBlank()) Text(cs.banUntilText, color = Color.White, fontSize = 12.sp)
                    }
                }

                Spacer(Modifier.height(16.dp))
                // When the permission list is empty, the whole permission card and its trailing
                // spacer are skipped, so the rules card moves up.
                if (cs.perms.isNotEmpty()) {
                    SectionCard(title = stringResource(R.string.credit_perm_title)) {
                        Text(stringResource(R.string.credit_perm_desc), color = TextTertiary, fontSize = 12.sp)
                        Spacer(Modifier.height(6.dp))
                        cs.perms.forEach { p ->
                            Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                                Text(stringResource(p.labelRes), Modifier.weight(1f), fontSize = 13.sp, color = TextSecondary)
                                // Only thresholded permissions show their minimum. For example,
                                // minScore 60 prints "≥60" before the state label.
                                if (!p.always) {
                                    Text("≥${p.minScore}", color = TextTertiary, fontSize = 11.sp)
                                    Spacer(Modifier.width(8.dp))
                                }
                                // Label priority is always, then on, then off, and the colour
                                // follows the same order.
                                Text(
                                    if (p.always) stringResource(R.string.credit_perm_always)
                                    else if (p.allowed) stringResource(R.string.credit_perm_on)
                                    else stringResource(R.string.credit_perm_off),
                                    color = if (p.always) TextTertiary else if (p.allowed) Color(0xFF2E9E5B) else ErrorRed,
                                    fontSize = 12.sp, fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                    Spacer(Modifier.height(16.dp))
                }
                SectionCard(title = stringResource(R.string.credit_rules_title)) {
                    cs.rules.forEach { rule ->
                        Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.Top) {
                            Text("· ", color = BrandPurple, fontSize = 14.sp)
                            Text(rule.text, Modifier.weight(1f), fontSize = 13.sp, color = TextSecondary)
                            // Rules with a zero delta show no number. Positive values get an
                            // explicit plus sign and negatives keep their own minus, so 5 becomes
                            // "+5" and -10 stays "-10".
                            if (rule.delta != 0) Text(
                                if (rule.delta > 0) "+${rule.delta}" else "${rule.delta}",
                                color = if (rule.delta > 0) Color(0xFF2E9E5B) else ErrorRed,
                                fontWeight = FontWeight.Bold, fontSize = 13.sp
                            )
                        }
                    }
                }
                Spacer(Modifier.height(16.dp))
                SectionCard(title = stringResource(R.string.credit_logs_title)) {
                    // An empty history shows a placeholder instead of rows.
                    if (cs.logs.isEmpty()) Text(stringResource(R.string.credit_logs_empty), color = TextTertiary, fontSize = 13.sp, modifier = Modifier.padding(vertical = 20.dp))
                    else cs.logs.forEach { l ->
                        Column(Modifier.fillMaxWidth().padding(vertical = 10.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(l.title, Modifier.weight(1f), fontSize = 14.sp)
                                // Unlike rules, log deltas are always shown. Any value that is not
                                // positive, including 0, gets no plus sign and the second colour.
                                Text(
                                    if (l.delta > 0) "+${l.delta}" else "${l.delta}",
                                    color = if (l.delta > 0) Color(0xFF2E9E5B) else ErrorRed,
                                    fontWeight = FontWeight.Bold, fontSize = 16.sp
                                )
                            }
                            Row(verticalAlignment = Alignment.Top) {
                                // A log without createdAt prints an empty date, leaving the score
                                // change as the only text in this row.
                                Text(fmt(l.createdAt), color = TextTertiary, fontSize = 12.sp)
                                Text("   ${l.before} → ${l.after}", color = TextTertiary, fontSize = 12.sp)
                            }
                            // The note line appears only when the server sent non-blank text.
                            if (l.note.isNotBlank()) Text(l.note, color = TextSecondary, fontSize = 12.sp)
                        }
                    }
                }
                Spacer(Modifier.height(110.dp))
            }
        }
    }
}

/**
 * Shared card wrapper: a bold title, a fixed gap, then the caller's content slot, all inside 16dp
 * padding on the surface colour.
 */
@Composable
private fun SectionCard(title: String, content: @Composable () -> Unit) {
    Card(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(title, fontWeight = FontWeight.Bold, fontSize = 15.sp)
            Spacer(Modifier.height(10.dp))
            content()
        }
    }
}
