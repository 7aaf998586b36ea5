/*
 * Shows a user's following, fans or mutual-follow list behind a three-way tab switcher, loading
 * one tab's list at a time from a background fetch. FollowListScreen keeps the selected tab, the
 * loaded rows, the per-tab counts and the loading and failed flags in remembered state. A
 * LaunchedEffect keyed on the tab and a retry counter refetches whenever either of them changes.
 * The body shows one of four views: spinner, tap-to-retry error, empty message or list. Rows are
 * drawn by FollowRow, and FollowTab draws each tab header with its count once that tab has loaded.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.components.Avatar
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * 关注 / 粉丝 / 互相关注 列表页{tab: following|fans|mutual}。
 *
 * 每行显示头像/首字母 + 昵称 + 简介,点击进该用户主页。
 * tab 三选一。
 */
@Composable
fun FollowListScreen(
    initialType: String = "following",
    onBack: () -> Unit,
    onOpenUser: (phone: String) -> Unit,
) {
    val context = LocalContext.current
    // Any initialType other than "fans" or "mutual" falls back to "following", so tab always holds
    // one of the three keys that the title, the counts map and the empty text compare against.
    var tab by remember {
        mutableStateOf(
            when (initialType) {
                "fans" -> "fans"
                "mutual" -> "mutual"
                else -> "following"
            }
        )
    }
    var list by remember { mutableStateOf<List<FollowUser>>(emptyList()) }
    // Counts are keyed by tab name, and a tab gets an entry only after a successful fetch of it,
    // so tabs not yet visited show no number.
    var counts by remember { mutableStateOf<Map<String, Int>>(emptyMap()) }
    var loading by remember { mutableStateOf(true) }
    var failed by remember { mutableStateOf(false) }
    // Only the error view increments this. Because it is an effect key, each bump reruns the fetch
    // for the same tab.
    var retry by remember { mutableStateOf(0) }

    // tab 或重试变化时重拉,并记下该 tab 的条数
    LaunchedEffect(tab, retry) {
        // The flags are reset before fetching, but list is not cleared. The previous tab's rows
        // stay on screen during the reload, because the spinner only shows while list is empty.
        loading = true; failed = false
        // The fetch runs on the IO dispatcher. If tab or retry changes meanwhile, the effect is
        // cancelled and restarted, and withContext throws on resuming, so a stale result is never
        // written into state.
        val obj = withContext(Dispatchers.IO) { fetchFollowList(tab) }
        // Any result carrying an "error" key counts as a failure. In that case list and counts are
        // left as they were.
        if (obj.has("error")) {
            failed = true
        } else {
            // A missing "list" becomes an empty array, which gives an empty list and a count of 0
            // rather than an error. A null entry maps to a user whose fields are all empty.
            val arr = obj.optJSONArray("list") ?: JSONArray()
            val mapped = (0 until arr.length()).map {
                val u = arr.optJSONObject(it) ?: JSONObject()
                FollowUser(
                    phone = u.optString("phone") ?: "",
                    nickName = if (u.isNull("nickName")) "" else u.optString("nickName"),
                    avatar = if (u.isNull("avatar")) "" else u.optString("avatar"),
                    bio = if (u.isNull("bio")) "" else u.optString("bio"),
                )
            }
            list = mapped
            // This adds or replaces only the current tab's entry. For example, {following=3}
            // followed by a fans fetch with 5 rows gives {following=3, fans=5}.
            counts = counts + (tab to mapped.size)
        }
        // This is cleared after both success and failure, so the view below never stays on the
        // spinner once a fetch has finished.
        loading = false
    }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // The title follows the selected tab, with the same fallback to the following string.
        NavTopBar(
            title = when (tab) {
                "fans" -> stringResource(R.string.profile_stat_fans)
                "mutual" -> stringResource(R.string.follow_title_mutual)
                else -> stringResource(R.string.profile_stat_follow)
            },
            onBack = onBack,
        )

        // 三 tab 切换
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
            // Clicking a tab assigns tab. Clicking the tab already selected writes an equal value,
            // so the effect does not rerun.
            FollowTab(
                label = stringResource(R.string.profile_stat_follow),
                count = counts["following"]?.toString() ?: "",
                selected = tab == "following",
                onClick = { tab = "following" },
                modifier = Modifier.weight(1f),
            )
            FollowTab(
                label = stringResource(R.string.profile_stat_fans),
                count = counts["fans"]?.toString() ?: "",
                selected = tab == "fans",
                onClick = { tab = "fans" },
                modifier = Modifier.weight(1f),
            )
            FollowTab(
                label = stringResource(R.string.follow_mutual),
                count = counts["mutual"]?.toString() ?: "",
                selected = tab == "mutual",
                onClick = { tab = "mutual" },
                modifier = Modifier.weight(1f),
            )
        }

        when {
            // Branch order matters. The spinner shows only while loading with no rows to display.
            // A failure replaces any old rows. A successful empty result shows the empty message
            // for that tab.
            loading && list.isEmpty() ->
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(28.dp),
                        color = BrandPurplePressed,
                        strokeWidth = 2.5.dp,
                    )
                }
            // The whole area is clickable, and a tap bumps retry to refetch the current tab.
            failed ->
                Box(
                    Modifier.fillMaxSize().clickable { retry++ },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = stringResource(R.string.app_loading_failed),
                        color = TextSecondary, fontSize = 14.sp,
                    )
                }
            list.isEmpty() ->
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("\uD83D\uDC65", fontSize = 40.sp)
                        Spacer(Modifier.height(12.dp))
                        Text(
                            text = when (tab) {
                                "fans" -> stringResource(R.string.follow_empty_fans)
                                "mutual" -> stringResource(R.string.follow_empty_mutual)
                                else -> stringResource(R.string.follow_empty_following)
                            },
                            color = TextSecondary, fontSize = 13.sp,
                        )
                    }
                }
            else ->
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 4.dp)) {
                    // Rows are keyed by phone, so each phone must appear once per list. Tapping a
                    // row passes that phone to onOpenUser.
                    items(list, key = { it.phone }) { u ->
                        FollowRow(u) { onOpenUser(u.phone) }
                    }
                }
        }
    }
}

/**
 * Draws one tab header: the label, an optional count beside it, and a 3dp underline below. The
 * underline is coloured when selected and transparent otherwise, so every tab keeps the same
 * height and the row does not shift when the selection moves.
 */
@Composable
private fun FollowTab(
    label: String,
    count: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = label,
                color = if (selected) BrandPurplePressed else TextSecondary,
                fontSize = 15.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            )
            // An empty count, meaning the tab has not loaded yet, drops both the spacer and the
            // number.
            if (count.isNotEmpty()) {
                Spacer(Modifier.width(4.dp))
                Text(count, color = if (selected) BrandPurplePressed else TextTertiary, fontSize = 12.sp)
            }
        }
        Spacer(Modifier.height(6.dp))
        Box(
            Modifier
                .height(3.dp)
                .width(20.dp)
                .background(if (selected) BrandPurplePressed else Color.Transparent),
        )
    }
}

/**
 * Draws one list row: avatar, then a name-and-bio column that takes the remaining width, then a
 * trailing arrow. Tapping anywhere on the row calls onClick.
 */
@Composable
internal fun FollowRow(user: FollowUser, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The letter is the first character of the nickname. If the nickname is empty, take(1)
        // yields "", and ifBlank substitutes the fixed fallback letter; a blank first character is
        // replaced the same way.
        Avatar(
            initial = user.nickName.take(1).ifBlank { "\u7275" },
            color = BrandPurplePressed,
            size = 44.dp,
            url = user.avatar,
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column only the width left over, so a long name or bio is
        // ellipsized instead of pushing the arrow off the row.
        Column(Modifier.weight(1f)) {
            // A blank nickname shows the default nickname string instead.
            Text(
                text = user.nickName.ifBlank { stringResource(R.string.default_nickname) },
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(3.dp))
            // A blank bio shows a placeholder string, so every row keeps two text lines and the
            // same height.
            Text(
                text = user.bio.ifBlank { stringResource(R.string.follow_bio_empty) },
                color = TextSecondary,
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Spacer(Modifier.width(8.dp))
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            null, Modifier.size(18.dp), tint = TextTertiary,
        )
    }
}
