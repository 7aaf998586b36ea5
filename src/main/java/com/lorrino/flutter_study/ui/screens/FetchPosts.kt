/*
 * The feed tab. FeedScreen shows the title and subtitle, the latest / following / mine tabs and
 * the posts of the chosen tab; a post opens its detail, a topic tag its topic, the history icon
 * the browsing history. Latest and following come from PostStore, reloaded each time the tab
 * shows; mine is fetched by fetchPosts.
 * fetchPosts requests up to 50 posts for the state's current user id; any thrown error becomes a
 * null result.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.data.remote.PostStore
import com.lorrino.flutter_study.data.remote.parsePostList
import com.lorrino.flutter_study.ui.components.MpDimens
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** 动态 tab：分栏 最新 / 关注 / 我的；列表为空时显示该分栏的空文案。 */
@Composable
fun FeedScreen(onOpenPost: (String) -> Unit, onOpenTopic: (String) -> Unit, onOpenHistory: () -> Unit) {
    var tab by rememberSaveable { mutableIntStateOf(0) }
    val current = remember { mutableStateOf(Session.phone) }
    var mine by remember { mutableStateOf<List<Post>?>(null) }
    LaunchedEffect(tab) {
        when (tab) {
            0 -> PostStore.refresh()
            1 -> PostStore.ensureFollowing(force = true)
            else -> mine = withContext(Dispatchers.IO) { fetchPosts(current) }
                ?.takeUnless { it.has("error") }?.let(::parsePostList).orEmpty()
        }
    }
    val posts: List<Post> = when (tab) { 0 -> PostStore.list; 1 -> PostStore.following; else -> mine.orEmpty() }
    val loading = when (tab) { 0 -> PostStore.loading; 1 -> PostStore.followingLoading; else -> mine == null }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).statusBarsPadding()) {
        Row(Modifier.padding(start = 20.dp, end = 8.dp, top = 12.dp, bottom = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.nav_feed), color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.titleLarge)
                Text(stringResource(R.string.feed_subtitle), color = TextSecondary, fontSize = 12.sp)
            }
            // 浏览历史入口（ic_history）
            IconButton(onClick = onOpenHistory) {
                Icon(painterResource(R.drawable.ic_history), stringResource(R.string.history_title), Modifier.size(22.dp), tint = TextSecondary)
            }
        }
        TabRow(selectedTabIndex = tab) {
            listOf(R.string.feed_tab_latest, R.string.feed_tab_following, R.string.feed_tab_mine).forEachIndexed { i, label ->
                Tab(selected = tab == i, onClick = { tab = i }, text = { Text(stringResource(label)) })
            }
        }
        if (posts.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                val empty = when (tab) { 0 -> R.string.feed_empty; 1 -> R.string.feed_following_empty; else -> R.string.feed_mine_empty }
                Text(stringResource(if (loading) R.string.loading else empty), color = TextTertiary, fontSize = 13.sp)
            }
        } else {
            LazyColumn(
                contentPadding = PaddingValues(start = 12.dp, top = 12.dp, end = 12.dp, bottom = MpDimens.TabBarSpace),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                items(posts.size, key = { posts[it].id }) { i -> ItemContent(posts, onOpenPost, onOpenTopic)(this, i) }
            }
        }
    }
}

private suspend fun fetchPosts(current: MutableState<String>): JSONObject? {
  return try {
    Api.postList(
      limit = 50,
      authorPhone = current.value
    )
  } catch (_: Throwable) {
    null
  }
}
