/*
 * A corporation's home page (Api.corpHome by circle id or provider phone): its header (name,
 * enterprise, verified plan, members, join), the owner's shortcuts, and four tabs: its posts
 * (PostDetail), service cards (CardDetail), coaches (their service) and venues (VenueDetail, the
 * venue screens' rows and empty states).
 * VnPostRow and vnPostOf also serve the corporate circle's feed.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.remote.relativeTime
import com.lorrino.flutter_study.ui.components.Avatar
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.components.StatusChip
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.SuccessGreen
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** 企业主页：企业信息 + 主理人入口 + 动态 / 次卡 / 教练 / 场地 四个页签。 */
@Composable
fun CorpHomeScreen(
    circleId: String,
    providerPhone: String,
    onBack: () -> Unit,
    onOpenPost: (String) -> Unit,
    onOpenCard: (String) -> Unit,
    onOpenCoach: (String) -> Unit,
    onOpenVenue: (String) -> Unit,
    onOpenCircle: () -> Unit,
    onPublishCard: () -> Unit,
    onManageVenue: () -> Unit,
    onNewPost: () -> Unit,
) {
    // Each piece of screen state is remembered across recompositions; loading starts true so the
    // first frame shows the loading tip instead of the failure message.
    val loading = remember { mutableStateOf(true) }
    // Holds the server's error text; an empty value makes the failure view fall back to the
    // ch_load_fail string.
    val failed = remember { mutableStateOf("") }
    val corp = remember { mutableStateOf<VnCorp?>(null) }
    val posts = remember { mutableStateOf(listOf<VnPost>()) }
    val cards = remember { mutableStateOf(listOf<VnCardBrief>()) }
    val coaches = remember { mutableStateOf(listOf<VnCoach>()) }
    val venues = remember { mutableStateOf(listOf<VnVenue>()) }
    // Selected tab index: 0 feed, 1 cards, 2 coaches, and any other value renders the venues
    // branch.
    val tab = remember { mutableStateOf(0) }
    // Only the retry button increments this; because it is an effect key, each increment cancels
    // any running fetch and starts a new one.
    val reloadKey = remember { mutableStateOf(0) }
    // The fetch reruns whenever the circle id, the provider phone or the reload counter changes,
    // and it fills every list from a single response.
    LaunchedEffect(circleId, providerPhone, reloadKey.value) {
        loading.value = true
        // The network call runs on the IO dispatcher, and any exception it throws becomes null, so
        // a thrown error reaches the same failure branch as a bad response.
        val r = withContext(Dispatchers.IO) { runCatching { fetchCorpHome(circleId, providerPhone) }.getOrNull() }
        // Loading is cleared before the checks below, so it ends on both success and failure.
        loading.value = false
        val c = r?.optJSONObject("corp")
        // The load fails when there is no response, when the response has an "error" key, or when
        // it lacks a "corp" object; with no response at all, failed becomes an empty string.
        if (r == null || r.has("error") || c == null) { failed.value = r?.optString("error").orEmpty(); return@LaunchedEffect }
        // The opt getters return "", 0 or false for missing keys, so absent fields show as blank
        // text or zero counts rather than throwing.
        corp.value = VnCorp(
            circleId = c.optString("circleId"), providerPhone = c.optString("providerPhone"), name = c.optString("name"),
            enterpriseName = c.optString("enterpriseName"), industry = c.optString("industry"), intro = c.optString("intro"),
            initial = c.optString("initial"), memberCount = c.optInt("memberCount"), verified = c.optBoolean("verified"),
            planName = c.optString("planName"), isOwner = c.optBoolean("isOwner"), isMember = c.optBoolean("isMember"),
            hasCircle = c.optBoolean("hasCircle"), feedCount = c.optInt("feedCount"), cardCount = c.optInt("cardCount"),
            venueCount = c.optInt("venueCount"), coachCount = c.optInt("coachCount"),
        )
        posts.value = vnObjects(r.optJSONArray("posts")).map(::vnPostOf)
        cards.value = vnObjects(r.optJSONArray("cards")).map {
            // A card's id comes from "cardId", falling back to "id" when that is missing or empty;
            // missing prices default to 0.0.
            VnCardBrief(it.optString("cardId").ifEmpty { it.optString("id") }, it.optString("title"), it.optString("cover"),
                it.optInt("totalTimes"), it.optDouble("price", 0.0), it.optDouble("pricePerTime", 0.0))
        }
        coaches.value = vnObjects(r.optJSONArray("coaches")).map {
            VnCoach(it.optString("id"), it.optString("title"), it.optString("cover"), it.optString("emoji"), it.optString("coachName"), it.optDouble("price", 0.0))
        }
        // Venue objects are parsed by the same parser the venue screens use.
        venues.value = vnObjects(r.optJSONArray("venues")).map(::parseVnVenue)
    }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // The bar shows the generic title until a corp has loaded.
        NavTopBar(corp.value?.name ?: stringResource(R.string.ch_title), onBack)
        val c = corp.value
        // Without a corp, the screen shows either the loading tip or the error with a retry
        // button; once a corp is set, later reloads keep showing the existing data.
        if (c == null) {
            if (loading.value) CenterTip(stringResource(R.string.loading))
            else Column(Modifier.fillMaxWidth().padding(top = 40.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // Trimming makes a whitespace-only server message fall back to the default failure
                // text.
                Text(failed.value.trim().ifEmpty { stringResource(R.string.ch_load_fail) }, color = TextSecondary, fontSize = 13.sp)
                TextButton(onClick = { reloadKey.value++ }) { Text(stringResource(R.string.ch_retry)) }
            }
            // Returning here skips the list entirely, so nothing below is drawn without a corp.
            return@Column
        }
        LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
            item(key = "head") { CorpHeader(c, onOpenCircle) }
            // The owner's shortcut panel is added only when the response marks the viewer as
            // owner.
            if (c.isOwner) {
                item(key = "owner") {
                    Column(Modifier.fillMaxWidth().padding(bottom = 12.dp).clip(RoundedCornerShape(14.dp)).background(BrandPurpleLight).padding(14.dp)) {
                        Text(stringResource(R.string.ch_owner_tip), color = TextSecondary, fontSize = 12.sp)
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            TextButton(onClick = onOpenCircle) { Text(stringResource(R.string.ch_owner_circle), fontSize = 12.sp) }
                            TextButton(onClick = onPublishCard) { Text(stringResource(R.string.ch_owner_card), fontSize = 12.sp) }
                            TextButton(onClick = onManageVenue) { Text(stringResource(R.string.ch_owner_venue), fontSize = 12.sp) }
                        }
                    }
                }
            }
            item(key = "tabs") {
                Row(Modifier.fillMaxWidth().padding(bottom = 8.dp)) {
                    // The numbers beside each label come from the corp's count fields, not from
                    // the sizes of the loaded lists, so a count can differ from the number of rows
                    // shown.
                    listOf(
                        stringResource(R.string.ch_feed) to c.feedCount, stringResource(R.string.ch_cards) to c.cardCount,
                        stringResource(R.string.ch_coach) to c.coachCount, stringResource(R.string.ch_venue) to c.venueCount,
                    ).forEachIndexed { i, (label, n) ->
                        val sel = tab.value == i
                        // weight(1f) splits the row into four equal cells, and tapping a cell
                        // stores its index in tab.
                        Text("$label $n", color = if (sel) BrandPurple else TextSecondary, fontSize = 14.sp,
                            fontWeight = if (sel) FontWeight.Bold else FontWeight.Normal,
                            modifier = Modifier.weight(1f).clickable { tab.value = i }.padding(vertical = 10.dp))
                    }
                }
            }
            when (tab.value) {
                0 -> if (posts.value.isEmpty()) item(key = "e0") {
                    // A non-owner gets 0 as the action, which makes ChEmpty draw no button.
                    ChEmpty("📝", R.string.ch_empty_feed, R.string.ch_empty_feed_sub, if (c.isOwner) R.string.ch_new_post else 0, onNewPost)
                } else items(posts.value.size, key = { "p" + posts.value[it].postId }) { i ->
                    val p = posts.value[i]
                    // The click lambda is remembered per callback and post, so it is rebuilt only
                    // when either changes. Row keys carry a per-tab prefix, so they never clash
                    // with the fixed keys; ids within a tab must still be unique, because
                    // LazyColumn rejects duplicate keys.
                    VnPostRow(p, remember(onOpenPost, p) { vnPostClick(onOpenPost, p) })
                }
                1 -> if (cards.value.isEmpty()) item(key = "e1") {
                    ChEmpty("🎫", R.string.ch_empty_cards, R.string.ch_empty_cards_sub, if (c.isOwner) R.string.ch_go_publish_card else 0, onPublishCard)
                } else items(cards.value.size, key = { "c" + cards.value[it].cardId }) { i ->
                    val card = cards.value[i]
                    // The subtitle pairs the use count with the per-use price, and the full price
                    // sits on the right.
                    BriefRow(card.title, "×${card.totalTimes} · ¥${money(card.pricePerTime)}", "¥${money(card.price)}",
                        remember(onOpenCard, card) { vnCardClick(onOpenCard, card) })
                }
                // The empty coach state uses shared content that offers no owner action, unlike
                // the other three tabs.
                2 -> if (coaches.value.isEmpty()) item(key = "e2", content = ComposableSingletonsVenueScreens.coachEmptyItem) else items(coaches.value.size, key = { "k" + coaches.value[it].id }) { i ->
                    val coach = coaches.value[i]
                    // Trimming drops the leading space when the emoji is empty, so "" and "Yoga"
                    // yield "Yoga".
                    BriefRow("${coach.emoji} ${coach.title}".trim(), coach.coachName, "¥${money(coach.price)}",
                        remember(onOpenCoach, coach) { vnCoachClick(onOpenCoach, coach) })
                }
                else -> if (venues.value.isEmpty()) item(key = "e3") {
                    ChEmpty("🏟️", R.string.ch_empty_venue, R.string.ch_empty_venue_sub, if (c.isOwner) R.string.ch_go_venue else 0, onManageVenue)
                } else {
                    // The row renderer is built once from the whole venue list and then called for
                    // each index with the item scope.
                    val row = VenueItemContent(venues.value, onOpenVenue)
                    items(venues.value.size, key = { "v" + venues.value[it].venueId }) { i -> row(this, i) }
                }
            }
            // This closing item is appended after whichever tab is showing.
            item(key = "end", content = ComposableSingletonsVenueScreens.bottomSpacerItem)
        }
    }
}

/**
 * Draws the header card; the caller passes onOpenCircle as onJoin, so the join button leads to the
 * circle page.
 */
@Composable
private fun CorpHeader(c: VnCorp, onJoin: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(bottom = 12.dp).clip(RoundedCornerShape(14.dp)).background(MaterialTheme.colorScheme.surface).padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Avatar(c.initial, BrandPurple, 48.dp)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(c.name, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                if (c.enterpriseName.isNotEmpty()) Text(c.enterpriseName, color = TextSecondary, fontSize = 12.sp)
            }
            // The plan name is appended only when it is non-empty; for example, plan "Pro" gives
            // the verified label followed by " · Pro".
            if (c.verified) StatusChip(stringResource(R.string.ch_verified) + if (c.planName.isNotEmpty()) " · ${c.planName}" else "", SuccessGreen)
        }
        if (c.industry.isNotEmpty()) Text(c.industry, color = TextTertiary, fontSize = 12.sp, modifier = Modifier.padding(top = 8.dp))
        if (c.intro.isNotEmpty()) Text(c.intro, color = TextSecondary, fontSize = 13.sp, modifier = Modifier.padding(top = 6.dp))
        Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The member count appears only when the corp has a circle, and its weight pushes the
            // chip or button to the right edge.
            if (c.hasCircle) Text("${stringResource(R.string.ch_members_fmt)} ${c.memberCount}", color = TextTertiary, fontSize = 12.sp, modifier = Modifier.weight(1f))
            // 入圈凭邀请码，在企业圈页办理。
            if (c.hasCircle && !c.isOwner) {
                // Owners see neither control, members see the joined chip, and everyone else sees
                // a join button.
                if (c.isMember) StatusChip(stringResource(R.string.ch_joined), SuccessGreen)
                else TextButton(onClick = onJoin) { Text(stringResource(R.string.ch_join)) }
            }
        }
    }
}

/** VnEmpty with the owner's next step under it. */
@Composable
private fun ChEmpty(emoji: String, title: Int, sub: Int, action: Int, onAction: () -> Unit) {
    // Stacks the shared empty view with an optional action button beneath it.
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        VnEmpty(emoji, stringResource(title), stringResource(sub))
        // A 0 action means no button; 0 is never a valid Android resource id, so it works as a
        // safe "none" value.
        if (action != 0) TextButton(onClick = onAction) { Text(stringResource(action)) }
    }
}

/**
 * A compact clickable row shared by the cards and coaches tabs: a title and subtitle on the left,
 * a price on the right.
 */
@Composable
private fun BriefRow(title: String, sub: String, price: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(bottom = 8.dp).clip(RoundedCornerShape(12.dp)).background(MaterialTheme.colorScheme.surface)
        .clickable(onClick = onClick).padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            // Both lines are limited to one line each, and an empty subtitle is left out entirely.
            if (sub.isNotEmpty()) Text(sub, color = TextTertiary, fontSize = 12.sp, maxLines = 1)
        }
        Text(price, color = BrandPurple, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** 一条动态：作者、时间、正文、赞与评论数。 */
@Composable
internal fun VnPostRow(p: VnPost, onClick: () -> Unit) {
    // Only the author, time, text and counts are drawn, even though the post also carries a cover.
    Column(Modifier.fillMaxWidth().padding(vertical = 6.dp).clip(RoundedCornerShape(12.dp)).background(MaterialTheme.colorScheme.surface)
        .clickable(onClick = onClick).padding(12.dp)) {
        Row {
            Text(p.authorName, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            Text(p.timeText, color = TextTertiary, fontSize = 11.sp)
        }
        Text(p.text, fontSize = 14.sp, modifier = Modifier.padding(top = 4.dp))
        // The likes and comment counts share one line between their two labels.
        Text("${stringResource(R.string.cc_likes)} ${p.likes} · ${stringResource(R.string.cc_comments)} ${p.commentCount}",
            color = TextTertiary, fontSize = 11.sp, modifier = Modifier.padding(top = 4.dp))
    }
}

/**
 * The post id comes from "postId", falling back to "id"; a missing createdAt reaches relativeTime
 * as 0, and missing counts read as 0.
 */
internal fun vnPostOf(o: JSONObject) = VnPost(
    postId = o.optString("postId").ifEmpty { o.optString("id") }, text = o.optString("text"), cover = o.optString("cover"),
    authorName = o.optString("authorName"), timeText = relativeTime(o.optLong("createdAt")), likes = o.optInt("likes"),
    commentCount = o.optInt("commentCount"),
)
