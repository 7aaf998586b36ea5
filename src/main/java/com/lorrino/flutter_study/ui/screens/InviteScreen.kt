/*
 * Fetches the invitation summary from Api.inviteProfile on the IO dispatcher, turns the JSON into
 * an InviteState with parseInvite, and draws a screen that is in one of three states: loading,
 * failed or loaded. The fetch runs in a LaunchedEffect keyed on a retry counter, so it runs on
 * entry and again each time the failure view's retry link increments that counter. Each successful
 * load also hands the parsed invite code to ShareManager. The loaded view stacks a hero card, three
 * scene cards, a share button, the invitee list and the numbered rules.
 */
package com.lorrino.flutter_study.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIos
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.i18n.Msg
import com.lorrino.flutter_study.share.ShareManager
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Every field is read with an opt* call and a default, so a missing key yields an empty string,
 * zero, false or an empty list rather than throwing.
 */
internal fun parseInvite(j: JSONObject): InviteState {
    val next = j.optJSONObject("nextLevel")
    // A missing byScene object becomes an empty object, so all three scene counts fall back to 0.
    val byScene = j.optJSONObject("byScene") ?: JSONObject()
    val arr = j.optJSONArray("list") ?: JSONArray()
    // An entry that is not an object is replaced by an empty object. It still produces a row, with
    // an empty name and the initial "·".
    val list = (0 until arr.length()).map { i ->
        val o = arr.optJSONObject(i) ?: JSONObject()
        val name = o.optString("name", "")
        // Fallback rules for each item. If "initial" is absent, the first character of the name is
        // used, so a name of "Lin" gives "L". The item is active only when status is exactly
        // "active", and any other value renders as bound. The day comes from dayShort, then day,
        // then "".
        InviteItem(
            name = name,
            initial = o.optString("initial", if (name.isNotEmpty()) name.substring(0, 1) else "·"),
            sceneLabel = o.optString("sceneLabel", ""),
            active = o.optString("status") == "active",
            day = o.optString("dayShort", o.optString("day", "")),
        )
    }
    // When there is no rules array, the rules card renders with nothing inside.
    val rulesArr = j.optJSONArray("rules") ?: JSONArray()
    // Without nextLevel, nextTitle is "" and nextRemain is 0, and HeroCard then shows the
    // max-level line. byScene is always three entries in the order app, activity, circle, which is
    // the index order SceneRow relies on (index 2 is circle).
    return InviteState(
        code = j.optString("code", ""),
        total = j.optInt("total", 0),
        active = j.optInt("active", 0),
        today = j.optInt("today", 0),
        influence = j.optInt("influence", 0),
        levelTitle = j.optString("levelTitle", ""),
        levelBadge = j.optString("levelBadge", ""),
        nextTitle = next?.optString("title", "") ?: "",
        nextRemain = next?.optInt("remain", 0) ?: 0,
        byScene = intArrayOf(byScene.optInt("app", 0), byScene.optInt("activity", 0), byScene.optInt("circle", 0)),
        list = list,
        rules = (0 until rulesArr.length()).map { rulesArr.optString(it, "") },
    )
}

@Composable
fun InviteScreen(
    onBack: () -> Unit,
    onOpenHome: () -> Unit = {},     // 邀请 App/活动场景入口 → 去首页
    onOpenCircles: () -> Unit = {},  // 关注圈子场景入口 → 去圈子
) {
    // Starts true so the first frame shows the spinner before the effect has run.
    var loading by remember { mutableStateOf(true) }
    var failed by remember { mutableStateOf(false) }
    // Holds the last successful result. It is set back to null on a failed load.
    var state by remember { mutableStateOf<InviteState?>(null) }
    // Only serves as the LaunchedEffect key. Its value is never read for anything else.
    var retry by remember { mutableStateOf(0) }

    // 进入 / 重试都会重置并重拉。
    LaunchedEffect(retry) {
        // Resets both flags first, so a retry switches from the failure view back to the spinner
        // while the request runs.
        loading = true; failed = false
        // Both the request and the parsing run off the main thread. loadInviteState collapses any
        // failure into null, so the failure's details are not kept.
        val s = withContext(Dispatchers.IO) { loadInviteState() }
        // A null result clears any earlier state and raises failed, so the failure view is shown
        // rather than old data.
        if (s == null) {
            state = null; failed = true
        } else {
            // The code is stored on every successful load, including an empty code when the
            // response had none.
            state = s; failed = false; ShareManager.inviteCode = s.code
        }
        // loading is cleared only after state and failed are settled, so the when below never sees
        // a half-updated combination.
        loading = false
    }

    // The header row sits above the when, so the back button works in the loading, failed and
    // loaded states alike.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .statusBarsPadding(),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().height(52.dp).padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.Filled.ArrowBackIos, null,
                    tint = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.size(18.dp))
            }
            Text(Msg[R.string.invite_title], color = MaterialTheme.colorScheme.onSurface,
                fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        }

        when {
            // The branches are tested in order, so loading wins over everything else. If loading
            // and failed are both false and state is null, nothing is drawn below the header.
            loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(Modifier.size(26.dp), color = BrandPurple, strokeWidth = 2.dp)
            }

            failed -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(Msg[R.string.invite_load_fail], color = TextSecondary, fontSize = 13.sp)
                    Spacer(Modifier.height(12.dp))
                    // Tapping increments retry, which changes the effect key and makes
                    // LaunchedEffect run the fetch again from the top.
                    Text(
                        Msg[R.string.invite_retry], color = BrandPurplePressed, fontSize = 13.sp,
                        modifier = Modifier
                            .clip(RoundedCornerShape(50))
                            .background(Color(0xFFEFEBFF))
                            .clickable { retry++ }
                            .padding(horizontal = 20.dp, vertical = 8.dp),
                    )
                }
            }

            state != null -> {
                // A delegated var cannot be smart-cast, so the non-null value from the condition
                // above is taken again with !! and held in s for the rest of this branch.
                val s = state!!
                Column(
                    modifier = Modifier.fillMaxSize()
                        .verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                ) {
                    // Layout order within the scrolling column: hero stats, scene entry cards,
                    // share button, then the list and rules sections.
                    HeroCard(s)
                    Spacer(Modifier.height(12.dp))
                    if (s.code.isNotBlank()) { CodeRow(s.code); Spacer(Modifier.height(12.dp)) }
                    SceneRow(s.byScene, onOpenHome = onOpenHome, onOpenCircles = onOpenCircles)
                    Spacer(Modifier.height(14.dp))
                    ShareButton()
                    Spacer(Modifier.height(20.dp))

                    SectionTitle(Msg[R.string.invite_list_title])
                    // An empty invitee list shows a placeholder card instead of an empty card.
                    if (s.list.isEmpty()) {
                        Card(
                            Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp),
                            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                        ) {
                            Column(
                                Modifier.fillMaxWidth().padding(32.dp),
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                Text("📭", fontSize = 26.sp)
                                Spacer(Modifier.height(8.dp))
                                Text(Msg[R.string.invite_empty], color = TextTertiary, fontSize = 12.5.sp)
                            }
                        }
                    } else {
                        Card(
                            Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp),
                            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                        ) {
                            Column(Modifier.padding(horizontal = 14.dp)) {
                                s.list.forEachIndexed { i, it ->
                                    InviteRow(it)
                                    // Dividers go only between rows, so n items get n−1 lines. For
                                    // example, 3 invitees get 2 dividers and no trailing line.
                                    if (i != s.list.lastIndex) {
                                        Box(Modifier.fillMaxWidth().height(0.7.dp).background(Color(0xFFF0F0F0)))
                                    }
                                }
                            }
                        }
                    }

                    Spacer(Modifier.height(20.dp))
                    SectionTitle(Msg[R.string.invite_rules])
                    Card(
                        Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                    ) {
                        Column(Modifier.padding(14.dp)) {
                            // Rules are numbered from 1 using their list position, so the third
                            // rule shows "3" in its circle badge.
                            s.rules.forEachIndexed { i, rule ->
                                Row(Modifier.padding(vertical = 3.dp), verticalAlignment = Alignment.Top) {
                                    // The 17dp size with a 50% rounded clip makes each number a
                                    // small circular badge.
                                    Text(
                                        "${i + 1}", color = BrandPurplePressed, fontSize = 10.sp,
                                        textAlign = TextAlign.Center,
                                        modifier = Modifier
                                            .size(17.dp).clip(RoundedCornerShape(50))
                                            .background(Color(0xFFEFEBFF)),
                                    )
                                    Spacer(Modifier.width(8.dp))
                                    // A long rule wraps beside the badge, and Alignment.Top on the
                                    // Row keeps the badge level with the first line.
                                    Text(rule, color = TextSecondary, fontSize = 11.5.sp, lineHeight = 18.sp)
                                }
                            }
                        }
                    }
                    Spacer(Modifier.height(28.dp))
                }
            }
        }
    }
}

/**
 * Gradient header card showing the influence score, an optional level pill, progress toward the
 * next level and three counters, all read directly from the InviteState.
 */
@Composable
private fun HeroCard(s: InviteState) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(
                Brush.linearGradient(listOf(Color(0xFF8B6BFF), Color(0xFF5B43D6), Color(0xFF4A28C8)))
            )
            .padding(18.dp),
    ) {
        Column {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                Column(Modifier.weight(1f)) {
                    Text(Msg[R.string.invite_influence], color = Color(0xCCFFFFFF), fontSize = 12.sp)
                    Text("${s.influence}", color = Color.White, fontSize = 40.sp, fontWeight = FontWeight.Bold)
                }
                // The pill appears if either the badge or the title is non-blank. When only the
                // badge is set, the title Text is still drawn, with empty text.
                if (s.levelBadge.isNotBlank() || s.levelTitle.isNotBlank()) {
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(50))
                            .background(Color(0x2BFFFFFF))
                            .padding(horizontal = 11.dp, vertical = 5.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The badge and its 5dp gap are skipped together, so a title-only pill has
                        // no leading space.
                        if (s.levelBadge.isNotBlank()) {
                            Text(s.levelBadge, fontSize = 14.sp)
                            Spacer(Modifier.width(5.dp))
                        }
                        Text(s.levelTitle, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
            Spacer(Modifier.height(6.dp))
            // A non-blank nextTitle gives the formatted next-level line with that title and
            // remain. For example, a title of "Gold" and a remain of 5 are both passed into
            // invite_next. A blank title gives the max-level message.
            Text(
                if (s.nextTitle.isNotBlank()) Msg[R.string.invite_next, s.nextTitle, s.nextRemain]
                else Msg[R.string.invite_max_level],
                color = Color(0xD9FFFFFF), fontSize = 12.sp,
            )
            Spacer(Modifier.height(14.dp))
            Box(Modifier.fillMaxWidth().height(0.7.dp).background(Color(0x2EFFFFFF)))
            Spacer(Modifier.height(12.dp))
            // The three stats each take weight 1f, so they split the width equally, with thin
            // 26dp-high dividers between them.
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Stat(Msg[R.string.invite_stat_total], s.total, Modifier.weight(1f))
                Box(Modifier.width(0.7.dp).height(26.dp).background(Color(0x33FFFFFF)))
                Stat(Msg[R.string.invite_stat_active], s.active, Modifier.weight(1f))
                Box(Modifier.width(0.7.dp).height(26.dp).background(Color(0x33FFFFFF)))
                Stat(Msg[R.string.invite_stat_today], s.today, Modifier.weight(1f))
            }
        }
    }
}

/** My invite code with a copy button; the copy goes to the clipboard. */
@Composable
private fun CodeRow(code: String) {
    val context = LocalContext.current
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(MaterialTheme.colorScheme.surface)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(Msg[R.string.invite_code_label], color = TextSecondary, fontSize = 12.sp)
        Spacer(Modifier.width(10.dp))
        Text(code, Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(
            Msg[R.string.invite_copy], color = BrandPurplePressed, fontSize = 12.sp,
            modifier = Modifier.clip(RoundedCornerShape(50)).background(Color(0xFFEFEBFF)).clickable {
                (context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager)
                    .setPrimaryClip(android.content.ClipData.newPlainText("invite", code))
                Toast.makeText(context, Msg[R.string.invite_copied], Toast.LENGTH_SHORT).show()
            }.padding(horizontal = 12.dp, vertical = 5.dp),
        )
    }
}

/**
 * A single centered counter, with the bold number above its small label. The caller supplies the
 * weight modifier.
 */
@Composable
private fun Stat(label: String, value: Int, modifier: Modifier = Modifier) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text("$value", color = Color.White, fontSize = 19.sp, fontWeight = FontWeight.Bold)
        Text(label, color = Color(0xB3FFFFFF), fontSize = 10.5.sp)
    }
}

/**
 * Three equal-width entry cards, one per invitation channel. Each card can show that channel's
 * count from byScene.
 */
@Composable
private fun SceneRow(byScene: IntArray, onOpenHome: () -> Unit, onOpenCircles: () -> Unit) {
    // 三种拉新渠道：场景名 + 说明。
    val scenes = listOf(
        Triple(R.string.invite_scene_app, R.string.invite_scene_app_desc, "👥"),
        Triple(R.string.invite_scene_activity, R.string.invite_scene_activity_desc, "🎫"),
        Triple(R.string.invite_scene_circle, R.string.invite_scene_circle_desc, "⭕"),
    )
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The tap target depends on position. Index 2 (circle) calls onOpenCircles, and index 0
        // and 1 call onOpenHome. Reordering scenes would change which callback each card fires.
        scenes.forEachIndexed { idx, (title, desc, emoji) ->
            Card(
                modifier = Modifier.weight(1f).clickable {
                    // 邀请场景入口跳对应 tab：关注圈子 → 圈子页，其余（App/活动）→ 首页。
                    if (idx == 2) onOpenCircles() else onOpenHome()
                },
                shape = RoundedCornerShape(14.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
            ) {
                Column(Modifier.padding(10.dp)) {
                    Text(emoji, fontSize = 18.sp)
                    Spacer(Modifier.height(6.dp))
                    Text(Msg[title], color = MaterialTheme.colorScheme.onSurface, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(2.dp))
                    // The description is capped at two lines with an ellipsis.
                    Text(Msg[desc], color = TextTertiary, fontSize = 10.sp,
                        lineHeight = 14.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    // The size check guards against an array shorter than the scene list, and
                    // counts of zero are hidden. For example, byScene [3, 0, 1] shows "+3" under
                    // app, nothing under activity and "+1" under circle.
                    if (idx < byScene.size && byScene[idx] > 0) {
                        Spacer(Modifier.height(3.dp))
                        Text("+${byScene[idx]}", color = BrandPurplePressed, fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}

/**
 * A full-width gradient button that shares the invite text, a subtitle and ShareManager's URL
 * through ShareManager.shareSmart.
 */
@Composable
private fun ShareButton() {
    // The context is captured during composition, because the click lambda runs outside
    // composition and cannot read LocalContext itself.
    val context = LocalContext.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(RoundedCornerShape(50))
            .background(Brush.linearGradient(listOf(Color(0xFF8B6BFF), Color(0xFF5B43D6))))
            .clickable {
                val text = Msg[R.string.invite_share_text]
                val url = ShareManager.shareUrl(null)
                // The whole share attempt runs synchronously inside the click handler. The result
                // r reports success and, on failure, a reason.
                val r = ShareManager.shareSmart(context, 0, text, Msg[R.string.invite_entry_sub], url)
                // A failure with a blank reason shows nothing. Only a non-blank reason reaches the
                // user as a short toast.
                if (!r.ok && r.reason.isNotBlank()) Toast.makeText(context, r.reason, Toast.LENGTH_SHORT).show()
            },
        contentAlignment = Alignment.Center,
    ) {
        Text(Msg[R.string.invite_share], color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * The small grey heading used above the list and rules cards. The start padding lines it up
 * slightly inset from the cards.
 */
@Composable
private fun SectionTitle(text: String) {
    Text(
        text, color = TextSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(start = 4.dp, bottom = 8.dp),
    )
}

/**
 * One invitee row with a circular initial avatar, the name and a scene/day line, and a status pill
 * whose text, colours and weight all switch on active.
 */
@Composable
private fun InviteRow(it: InviteItem) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(36.dp).clip(RoundedCornerShape(50))
                .background(Color(0xFFEFEBFF)),
            contentAlignment = Alignment.Center,
        ) {
            Text(it.initial, color = BrandPurplePressed, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(it.name, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp)
            // The separator is always printed, so an empty sceneLabel or day still leaves the "·"
            // visible.
            Text("${it.sceneLabel} · ${it.day}", color = TextTertiary, fontSize = 10.sp)
        }
        // Active invitees get the active label on a green pill in semibold. All others get the
        // bound label on a grey pill in normal weight.
        Text(
            if (it.active) Msg[R.string.invite_status_active] else Msg[R.string.invite_status_bound],
            color = if (it.active) Color(0xFF1A7F37) else TextTertiary,
            fontSize = 10.5.sp, fontWeight = if (it.active) FontWeight.SemiBold else FontWeight.Normal,
            modifier = Modifier
                .clip(RoundedCornerShape(50))
                .background(if (it.active) Color(0xFFE8F6EE) else Color(0xFFF2F2F5))
                .padding(horizontal = 9.dp, vertical = 3.dp),
        )
    }
}
