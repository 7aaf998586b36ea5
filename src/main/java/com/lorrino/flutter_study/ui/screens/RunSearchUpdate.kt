/*
 * The search screen and its state. SearchScreen sends a typed query to Api.search and shows the
 * activities, listings (services and wishes), posts and users it returns, each row opening its
 * route; before a search, and after one is cleared, it shows the recent queries, which are kept
 * in SharedPreferences. An empty query searches nothing.
 *
 * Publishes a finished search into Compose state: the four result lists and the loading flag are
 * set first, then a successful search updates and saves the query history, while a critical error
 * only shows a short toast.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Results are grouped as activities, listings, posts and users; a listing opens the service or the
 * wish by its kind. The last query searched decides what shows: none, the recent queries.
 */
@Composable
fun SearchScreen(
    onBack: () -> Unit,
    onOpenActivity: (String) -> Unit,
    onOpenService: (String) -> Unit,
    onOpenWish: (String) -> Unit,
    onOpenPost: (String) -> Unit,
    onOpenUser: (String) -> Unit,
) {
    val appContext = LocalContext.current.applicationContext
    val scope = rememberCoroutineScope()
    var query by rememberSaveable { mutableStateOf("") }
    var searched by rememberSaveable { mutableStateOf("") }
    val users = remember { mutableStateOf<List<SUser>>(emptyList()) }
    val acts = remember { mutableStateOf<List<SAct>>(emptyList()) }
    val posts = remember { mutableStateOf<List<SPost>>(emptyList()) }
    val listings = remember { mutableStateOf<List<SListing>>(emptyList()) }
    val loading = remember { mutableStateOf(false) }
    val history = remember { mutableStateOf(readHistory(appContext)) }
    // 空关键词不搜索，清回最近搜索并提示；否则按关键词搜全部类型，结果与历史经 runSearchUpdate 写回。
    fun search(q: String) {
        val kw = q.trim()
        if (kw.isEmpty()) {
            searched = ""
            Toast.makeText(appContext, R.string.search_input_empty, Toast.LENGTH_SHORT).show()
            return
        }
        query = kw
        searched = kw
        loading.value = true
        scope.launch {
            val r = withContext(Dispatchers.IO) { Api.search(kw) }
            runSearchUpdate(
                r.rows("users") { SUser(it.optString("phone"), it.optString("name"), it.optString("bio")) },
                r.rows("activities") { SAct(it.optString("id"), it.optString("emoji").ifEmpty { "🎈" }, it.optString("title"), it.optString("meta"), it.optInt("price")) },
                r.rows("posts") { SPost(it.optString("id"), it.optString("text"), it.optString("name"), it.optString("cover")) },
                r.rows("listings") { SListing(it.optString("kind"), it.optString("id"), it.optString("title"), it.optString("owner"), it.optString("meta")) },
                r.has("error"), kw, appContext, users, acts, posts, listings, loading, history,
            )
        }
    }
    // Back from an opened result the lists are gone while the query is kept: search it again.
    LaunchedEffect(Unit) { if (searched.isNotEmpty()) search(searched) }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        NavTopBar(stringResource(R.string.search_title), onBack)
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text(stringResource(R.string.search_hint), fontSize = 13.sp) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { search(query) }),
            )
            TextButton(onClick = { search(query) }) { Text(stringResource(R.string.search_action), color = BrandPurple) }
        }
        val nothing = users.value.isEmpty() && acts.value.isEmpty() && posts.value.isEmpty() && listings.value.isEmpty()
        when {
            searched.isEmpty() -> SearchHistory(history.value, { search(it) }) {
                history.value = emptyList()
                writeHistory(appContext, emptyList())
            }
            loading.value || nothing -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
                Text(stringResource(if (loading.value) R.string.loading else R.string.search_empty),
                    color = TextTertiary, fontSize = 13.sp, modifier = Modifier.padding(top = 40.dp))
            }
            else -> LazyColumn(contentPadding = PaddingValues(bottom = 24.dp)) {
                val a = acts.value
                if (a.isNotEmpty()) {
                    item { SearchGroupTitle(R.string.search_group_acts) }
                    items(a.size, key = SearchActKey({ "act:" + it.id }, a), contentType = SearchActContentType(SearchActNullContentType, a)) { i ->
                        SearchActItemContent(a, onOpenActivity)(this, i)
                    }
                }
                val l = listings.value
                if (l.isNotEmpty()) {
                    item { SearchGroupTitle(R.string.search_group_listings) }
                    items(l.size, key = { i -> searchItemKeyAt({ x: SListing -> x.kind + ":" + x.id }, l, i) },
                        contentType = SearchListingContentType(searchDefaultItemKey, l)) { i ->
                        SearchListingItemContent(l, onOpenService, onOpenWish)(this, i)
                    }
                }
                val p = posts.value
                if (p.isNotEmpty()) {
                    item { SearchGroupTitle(R.string.search_group_posts) }
                    items(p.size, key = SearchPostKey({ "post:" + it.id }, p), contentType = { i -> searchItemContentTypeAt(SearchPostNullContentType, p, i) }) { i ->
                        SearchPostItemContent(p, onOpenPost)(this, i)
                    }
                }
                val u = users.value
                if (u.isNotEmpty()) {
                    item { SearchGroupTitle(R.string.search_group_users) }
                    items(u.size, key = SearchUserKey({ "user:" + it.phone }, u), contentType = SearchUserContentType(SearchUserNullContentType, u)) { i ->
                        SearchUserItemContent(u, onOpenUser)(this, i)
                    }
                }
            }
        }
    }
}

/** 最近搜索：点一条即按它搜索；清空会同时清掉已保存的历史。 */
@Composable
private fun SearchHistory(history: List<String>, onPick: (String) -> Unit, onClear: () -> Unit) {
    if (history.isEmpty()) return
    Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp, top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(R.string.search_recent), color = MaterialTheme.colorScheme.onBackground, fontSize = 14.sp, modifier = Modifier.weight(1f))
        TextButton(onClick = onClear) { Text(stringResource(R.string.search_clear), color = TextTertiary, fontSize = 12.sp) }
    }
    for (q in history) {
        Text(q, color = MaterialTheme.colorScheme.onBackground, fontSize = 14.sp,
            modifier = Modifier.fillMaxWidth().clickable { onPick(q) }.padding(horizontal = 16.dp, vertical = 10.dp))
    }
}

@Composable
private fun SearchGroupTitle(res: Int) {
    Text(stringResource(res), color = TextTertiary, fontSize = 12.sp, modifier = Modifier.padding(start = 16.dp, top = 14.dp, bottom = 4.dp))
}

/** One result row: a leading tile, the title, a subtitle line and an optional trailing label. */
@Composable
internal fun SearchRow(
    leading: @Composable () -> Unit,
    title: String,
    subtitle: String,
    trailing: String = "",
    onClick: () -> Unit,
) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically) {
        leading()
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = MaterialTheme.colorScheme.onBackground, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (subtitle.isNotEmpty()) Text(subtitle, color = TextTertiary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        if (trailing.isNotEmpty()) Text(trailing, color = BrandPurple, fontSize = 13.sp)
    }
}

/** A rounded tinted tile with one emoji, the leading of activity and listing rows. */
@Composable
internal fun EmojiTile(emoji: String) {
    Box(Modifier.size(38.dp).clip(RoundedCornerShape(10.dp)).background(BrandPurpleLight), contentAlignment = Alignment.Center) {
        Text(emoji, fontSize = 18.sp)
    }
}

private fun <T> JSONObject.rows(key: String, parse: (JSONObject) -> T): List<T> {
    val arr = optJSONArray(key) ?: return emptyList()
    return (0 until arr.length()).mapNotNull { arr.optJSONObject(it)?.let(parse) }
}

// 搜索历史：本机 SharedPreferences 中的一个 JSON 数组，最新在前。
private fun readHistory(context: Context): List<String> {
    val raw = context.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("items", "").orEmpty()
    val arr = runCatching { JSONArray(raw) }.getOrNull() ?: return emptyList()
    return (0 until arr.length()).map { arr.optString(it) }.filter { it.isNotEmpty() }
}

private fun writeHistory(context: Context, history: List<String>) {
    context.getSharedPreferences("search_history", Context.MODE_PRIVATE).edit()
        .putString("items", JSONArray(history).toString()).apply()
}

internal fun runSearchUpdate(
    usersList: List<SUser>,
    actsList: List<SAct>,
    postsList: List<SPost>,
    listingsList: List<SListing>,
    isCriticalError: Boolean,
    query: String,
    appContext: Context,
    usersState: MutableState<List<SUser>>,
    actsState: MutableState<List<SAct>>,
    postsState: MutableState<List<SPost>>,
    listingsState: MutableState<List<SListing>>,
    isLoadingState: MutableState<Boolean>,
    historyState: MutableState<List<String>>
) {
    usersState.value = usersList
    actsState.value = actsList
    postsState.value = postsList
    listingsState.value = listingsList
    isLoadingState.value = false
    
    if (!isCriticalError) {
        // Move the query to the front of the history, keeping at most 10 entries
        val newHistory = listOf(query) + historyState.value.filter { it != query }
        // Example: query "b" with history [a, b, c] gives [b, a, c], so a repeated query never
        // appears twice.
        historyState.value = newHistory.take(10)
        // Saves the list after it has been capped.
        writeHistory(appContext, historyState.value)
    } else {
        appContext.let { Toast.makeText(it, it.getString(R.string.fav_fail), Toast.LENGTH_SHORT) }.show()
    }
}
