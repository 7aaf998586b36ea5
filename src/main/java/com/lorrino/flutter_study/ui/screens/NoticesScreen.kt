/*
 * The notification centre: tabs all / comment / follow / like over notice/list (its filter), one
 * NoticesItemContent row per notice, and "mark as read", which marks every notice read on the
 * server and refreshes UnreadStore, so the badge on Messages' notices cell clears.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.remote.UnreadStore
import com.lorrino.flutter_study.data.remote.timeMsOf
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Tab filters, in the order of the notice_tab_* strings; "" is all. */
private val NOTICE_TABS = listOf(
    "" to R.string.notice_tab_all,
    "comment" to R.string.notice_tab_comment,
    "follow" to R.string.notice_tab_follow,
    "like" to R.string.notice_tab_like,
)

/** 消息中心 · 通知 */
@Composable
fun NoticesScreen(
    onBack: () -> Unit,
    onOpenUser: (String) -> Unit = {},
    onOpenPost: (String) -> Unit = {},
    onOpenActivity: (String) -> Unit = {},
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    var tab by rememberSaveable { mutableIntStateOf(0) }
    var reloads by remember { mutableIntStateOf(0) }
    var items by remember { mutableStateOf<List<NoticeItem>?>(null) }
    var failed by remember { mutableStateOf(false) }
    LaunchedEffect(tab, reloads) {
        val j = withContext(Dispatchers.IO) { noticeListResponse(NOTICE_TABS[tab].first) }
        failed = j == null || j.has("error")
        items = if (j == null || failed) emptyList() else noticesOf(j)
    }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        NavTopBar(stringResource(R.string.notice_title), onBack)
        TabRow(selectedTabIndex = tab) {
            NOTICE_TABS.forEachIndexed { i, (_, label) ->
                Tab(selected = tab == i, onClick = { tab = i; items = null }, text = { Text(stringResource(label), fontSize = 13.sp) })
            }
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = {
                scope.launch {
                    withContext(Dispatchers.IO, noticeReadAllLambda)
                    UnreadStore.refresh(force = true)
                    reloads++
                }
            }) { Text(stringResource(R.string.msg_mark_read), color = BrandPurple, fontSize = 13.sp) }
        }
        val list = items
        when {
            list == null -> Text(stringResource(R.string.loading), color = TextTertiary, fontSize = 13.sp, modifier = Modifier.padding(16.dp))
            failed -> Text(stringResource(R.string.app_loading_failed), color = TextTertiary, fontSize = 13.sp, modifier = Modifier.padding(16.dp))
            list.isEmpty() -> Text(stringResource(R.string.notice_empty), color = TextTertiary, fontSize = 13.sp, modifier = Modifier.padding(16.dp))
            else -> LazyColumn(Modifier.weight(1f)) {
                items(
                    list.size,
                    key = { noticesItemKeyAt({ n: NoticeItem -> n.id }, list, it) },
                    contentType = { noticesItemContentTypeAt(noticesDefaultItemKey, list, it) },
                ) { i -> NoticesItemContent(list, i, onOpenUser, ctx, onOpenPost, onOpenActivity) }
            }
        }
    }
}

/** notice/list 的 list[]：没有 id 的跳过。 */
private fun noticesOf(j: JSONObject): List<NoticeItem> {
    return vnObjects(j.optJSONArray("list")).mapNotNull { o ->
        val id = o.optString("id")
        if (id.isEmpty()) return@mapNotNull null
        NoticeItem(
            id = id,
            type = o.optString("type"),
            fromPhone = o.optString("fromPhone"),
            fromName = o.optString("fromName"),
            targetType = o.optString("targetType"),
            targetId = o.optString("targetId"),
            text = o.optString("text"),
            quote = o.optString("quote"),
            read = o.optBoolean("read", false),
            createdAt = timeMsOf(o, "createdAt"),
        )
    }
}
