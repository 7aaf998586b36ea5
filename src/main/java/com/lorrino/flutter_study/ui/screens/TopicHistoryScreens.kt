/*
 * Two screens are defined here: a topic feed and a list of recently viewed items. The topic screen
 * fetches posts for the current topic and, once, a hot-topic list, both on the IO dispatcher.
 * Tapping a hot-topic chip changes the screen's own current topic, which starts a new post fetch.
 * The history screen reads entries from ViewHistory when it opens and again after clearing. Each
 * entry's kind string picks its emoji and label, and tapping an entry passes kind and id to the
 * caller.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.HistoryEntry
import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.data.ViewHistory
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.data.remote.parsePostList
import com.lorrino.flutter_study.ui.components.Avatar
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Posts load whenever the current topic changes, while the hot list loads only once. Tapping a hot
 * chip switches topics inside this screen without calling onOpenTopic, whereas topic tags on post
 * cards call onOpenTopic.
 */
@Composable
fun TopicScreen(
    topic: String,
    onBack: () -> Unit,
    onOpenPost: (String) -> Unit,
    onOpenTopic: (String) -> Unit,
) {
    // 允许在热门话题之间“跳转”：内部可变的当前话题，初始为传入值
    var current by remember(topic) { mutableStateOf(topic) }
    // These states are not keyed on topic, so they survive a topic change; the loading flag is
    // what hides stale posts while new ones load.
    var posts by remember { mutableStateOf<List<Post>>(emptyList()) }
    var hot by remember { mutableStateOf<List<Pair<String, Int>>>(emptyList()) }
    // Starts as true so the first frame shows the loading text instead of the empty-topic message
    // before the effect has run.
    var loading by remember { mutableStateOf(true) }

    // 话题动态：随 current 变化重拉
    LaunchedEffect(current) {
        // This is set before the fetch because the when below checks loading first, so switching
        // topics shows loading rather than the previous topic's posts.
        loading = true
        // When current changes, the previous effect coroutine is cancelled, so a late reply for an
        // earlier topic is dropped when withContext returns rather than overwriting posts.
        val json = withContext(Dispatchers.IO) { Api.postList(topic = current) }
        // A null reply and a reply containing an "error" key are both treated as empty. This shows
        // the topic_empty message, with no separate error text.
        posts = if (json != null && !json.has("error")) parsePostList(json) else emptyList()
        loading = false
    }
    // 热门话题：只拉一次作为横向入口条，排除当前话题
    LaunchedEffect(Unit) {
        // This effect is keyed on Unit, so switching topics never refetches the hot list; the
        // current topic is excluded later by filtering at render time.
        val json = withContext(Dispatchers.IO) { fetchHotTopics() }
        val arr = json?.optJSONArray("list")
        val tags = mutableListOf<Pair<String, Int>>()
        if (arr != null) {
            for (i in 0 until arr.length()) {
                // Non-object entries are skipped and names that are empty are dropped. A missing
                // count becomes 0, so {"name":"a"} yields ("a", 0).
                val o = arr.optJSONObject(i) ?: continue
                val n = o.optString("name")
                if (n.isNotEmpty()) tags.add(n to o.optInt("count", 0))
            }
        }
        // If the reply is null or has no "list" array, hot stays empty, and the chip row below is
        // not drawn.
        hot = tags
    }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        NavTopBar("#$current", onBack)

        // 本话题帖子数
        Row(Modifier.fillMaxWidth().padding(bottom = 4.dp)) {
            // The count is the size of the loaded list, so it reads 0 while loading and after a
            // failed fetch.
            Text(stringResource(R.string.topic_post_count, posts.size),
                color = TextTertiary, fontSize = 12.sp,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 2.dp))
        }

        // —— 热门话题横向入口（可点击切话题）——
        val others = hot.filter { it.first != current }
        // others is recomputed on every recomposition. After tapping chip "x", "x" leaves the row,
        // and the topic just left reappears if it is in the hot list.
        if (others.isNotEmpty()) {
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())
                    .padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A chip tap only assigns current, which re-keys the first LaunchedEffect; no
                // navigation callback is invoked.
                for ((name, count) in others) {
                    Box(
                        Modifier
                            .clip(RoundedCornerShape(14.dp))
                            .background(MaterialTheme.colorScheme.surface)
                            .clickable { current = name }
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("#$name · $count", color = BrandPurple, fontSize = 12.sp)
                    }
                }
            }
        }

        when {
            // Because loading is tested before emptiness, an empty list during a fetch is never
            // shown as "no posts".
            loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
                Text(stringResource(R.string.loading), color = TextTertiary, fontSize = 13.sp,
                    modifier = Modifier.padding(top = 40.dp))
            }
            posts.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
                Text(stringResource(R.string.topic_empty), color = TextTertiary, fontSize = 13.sp,
                    modifier = Modifier.padding(top = 40.dp))
            }
            else -> LazyColumn(
                contentPadding = PaddingValues(start = 12.dp, end = 12.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Items are keyed by post id, so ids must be unique within the list; LazyColumn
                // rejects duplicate keys.
                items(posts.size, key = { posts[it].id }) { i -> ItemContent(posts, onOpenPost, onOpenTopic)(this, i) }
            }
        }
    }
}

/**
 * Tapping anywhere on the card calls onOpen, but a tap on a topic tag goes to that tag's own
 * clickable, which calls onOpenTopic instead.
 */
@Composable
internal fun TopicPostCard(post: Post, onOpen: () -> Unit, onOpenTopic: (String) -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onOpen),
        shape = RoundedCornerShape(14.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(Modifier.padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Avatar(
                    post.authorInitial, post.avatarColor, 30.dp, url = post.authorAvatar)
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(1f)) {
                    Text(post.authorName, color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    Text(post.timeText, color = TextTertiary, fontSize = 11.sp)
                }
            }
            Spacer(Modifier.height(8.dp))
            // Long post text is cut to five lines and ends with an ellipsis.
            Text(post.text, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp,
                lineHeight = 21.sp, maxLines = 5, overflow = TextOverflow.Ellipsis)
            // The tag row and its spacer are drawn only when the post has topics, so cards without
            // tags take no extra space.
            if (post.topics.isNotEmpty()) {
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    for (t in post.topics) {
                        Box(
                            Modifier.clip(RoundedCornerShape(10.dp)).background(BrandPurpleLight)
                                .clickable { onOpenTopic(t) }
                                .padding(horizontal = 8.dp, vertical = 3.dp),
                            contentAlignment = Alignment.Center,
                        ) { Text("#$t", color = BrandPurple, fontSize = 11.sp) }
                    }
                }
            }
            Spacer(Modifier.height(10.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(20.dp)) {
                Text("♥ ${post.likes}", color = TextTertiary, fontSize = 11.sp)
                Text("💬 ${post.comments}", color = TextTertiary, fontSize = 11.sp)
            }
        }
    }
}
/**
 * Entries come from local ViewHistory storage rather than the network. They are read inside the
 * effect's coroutine without switching dispatchers, unlike the topic fetch.
 */
@Composable
fun HistoryScreen(onBack: () -> Unit, onOpen: (kind: String, id: String) -> Unit) {
    val ctx = LocalContext.current
    val itemsState = remember { mutableStateOf<List<HistoryEntry>>(emptyList()) }
    val items by itemsState
    LaunchedEffect(Unit) { refreshHistory(ctx, itemsState) }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        NavTopBar(stringResource(R.string.history_title), onBack)
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.history_desc), color = TextTertiary, fontSize = 11.sp, modifier = Modifier.weight(1f))
            // The clear button appears only when there are entries, so it disappears as soon as
            // the refresh after clearing returns an empty list.
            if (items.isNotEmpty()) {
                // Clearing is followed by a fresh read from storage rather than setting an empty
                // list directly, so the screen shows whatever ViewHistory holds afterward.
                TextButton(onClick = { ViewHistory.clear(ctx); refreshHistory(ctx, itemsState) }) {
                    Text(stringResource(R.string.history_clear), color = Color(0xFFFF4D4F), fontSize = 12.sp)
                }
            }
        }
        if (items.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
                Text(stringResource(R.string.history_empty), color = TextTertiary, fontSize = 13.sp, modifier = Modifier.padding(top = 60.dp))
            }
        } else {
            LazyColumn(contentPadding = PaddingValues(start = 12.dp, end = 12.dp, bottom = 24.dp)) {
                // The key combines kind and id so equal ids under different kinds do not collide,
                // for example "post:5" and "wish:5". The same kind and id appearing twice would
                // still collide.
                val content = HistoryItemContent(items, onOpen, ctx, itemsState)
                items(items.size, key = { "${items[it].kind}:${items[it].id}" }) { i -> with(content) { Item(i) } }
            }
        }
    }
}

/**
 * Reassigning the state list triggers recomposition; this helper is shared by the initial load,
 * the clear action and a row's remove action.
 */
internal fun refreshHistory(context: Context, itemsState: MutableState<List<HistoryEntry>>) {
    itemsState.value = ViewHistory.list(context)
}

/**
 * Any kind other than the three listed, including "post", gets the post emoji; kindLabel uses the
 * same fallback.
 */
internal fun kindEmoji(kind: String) = when (kind) { "activity" -> "🎈"; "wish" -> "📢"; "service" -> "🎓"; else -> "📝" }

/**
 * This must be Composable because stringResource needs a composition. The branches match
 * kindEmoji, so a new kind has to be added in both places.
 */
@Composable
internal fun kindLabel(kind: String) = when (kind) {
    "activity" -> stringResource(R.string.history_kind_activity)
    "wish" -> stringResource(R.string.history_kind_wish)
    "service" -> stringResource(R.string.history_kind_service)
    else -> stringResource(R.string.history_kind_post)
}
