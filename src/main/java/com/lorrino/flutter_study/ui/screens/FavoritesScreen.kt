/*
 * My favourites (Api.myFavorites), filtered by the tabs all / activity / listing (services and
 * wishes) / post. Each row (FavoritesItemContent → FavRow) opens its kind's route or, for an
 * entry whose target is gone, only says so; the star unfavourites it (Api.favoriteToggle).
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.theme.AccentPink
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The position of each label here is the `tab` value the filter in FavoritesScreen switches on: 0
 * shows every kind, 1 activities, 2 services and wishes together, 3 posts. Reordering this list
 * without changing that `when` would pair labels with the wrong filter.
 */
private val favTabs = listOf(R.string.fav_tab_all, R.string.fav_tab_activity, R.string.fav_tab_listing, R.string.fav_tab_post)

/** 我的收藏。 */
@Composable
fun FavoritesScreen(
    onBack: () -> Unit,
    onOpenPost: (String) -> Unit,
    onOpenActivity: (String) -> Unit,
    onOpenService: (String) -> Unit,
    onOpenWish: (String) -> Unit,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Holds the full, unfiltered list. The tab filter is recomputed from it on every
    // recomposition, so dropping a row from allState updates every tab at once without another
    // fetch.
    val allState = remember { mutableStateOf<List<FavItem>>(emptyList()) }
    // Starts true so the spinner shows until the first fetch is handed to favoritesScreenLoadDone.
    // It is a MutableState rather than a delegated var so it can be passed to the helper
    // functions.
    val loadingState = remember { mutableStateOf(true) }
    // Plain remember, so the selected tab goes back to 0 ("all") whenever the screen leaves
    // composition.
    var tab by remember { mutableIntStateOf(0) }

    // Keyed on Unit, so the fetch runs once each time the screen enters composition. Switching
    // tabs only re-filters the list already loaded.
    LaunchedEffect(Unit) {
        // Any exception from Api.myFavorites is replaced with an empty JSONObject, which
        // parseFavorites turns into an empty list. A failed call therefore produces the same list
        // as an account with no favourites.
        val list = withContext(Dispatchers.IO) { parseFavorites(runCatching { Api.myFavorites() }.getOrDefault(JSONObject())) }
        favoritesScreenLoadDone(list, allState, loadingState)
    }

    // Example: with items of types activity, wish and post, tab 2 shows only the wish. A type not
    // named in the `when` appears only under tab 0.
    val shown = favoritesScreenAll(allState).filter {
        when (tab) {
            1 -> it.type == "activity"
            2 -> it.type == "service" || it.type == "wish"
            3 -> it.type == "post"
            else -> true
        }
    }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        NavTopBar(stringResource(R.string.menu_favorites), onBack)
        TabRow(selectedTabIndex = tab, containerColor = MaterialTheme.colorScheme.background, contentColor = BrandPurple) {
            favTabs.forEachIndexed { i, res ->
                Tab(selected = tab == i, onClick = { tab = i }, text = { Text(stringResource(res), fontSize = 13.sp) })
            }
        }
        when {
            // Loading is checked before emptiness, so the empty message cannot flash while the
            // first fetch is still running.
            loadingState.value -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = BrandPurple) }
            // Reached both when there are no favourites at all and when none match the selected
            // tab; both cases show the same text.
            shown.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(stringResource(R.string.fav_empty), color = TextTertiary, fontSize = 13.sp)
            }
            else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp)) {
                // The row factory gets the same filtered list that is given to `items`, so index i
                // here and in the key and content-type functions refers to one entry.
                val row = FavoritesItemContent(shown, ctx, onOpenPost, onOpenActivity, onOpenService, onOpenWish, scope, allState)
                // The key joins type and id, e.g. "post:42", so the same id under two different
                // kinds still gives distinct keys.
                items(
                    shown.size,
                    key = FavoritesItemsKey({ it.type + ":" + it.id }, shown),
                    contentType = FavoritesItemsContentType(FavoritesItemsNullContentType, shown),
                ) { index -> row(this, index) }
            }
        }
    }
}

/** list[].{targetType|type, targetId|id, title, subtitle, emoji, missing, createdAt}; entries without a type or id are skipped. */
private fun parseFavorites(o: JSONObject): List<FavItem> {
    // A missing or non-array "list" yields an empty result. The empty JSONObject substituted after
    // a failed fetch also lands here.
    val arr = o.optJSONArray("list") ?: return emptyList()
    // Iterating by index with optJSONObject means an element that is not an object becomes null
    // and is dropped, instead of throwing.
    return (0 until arr.length()).mapNotNull { i ->
        val j = arr.optJSONObject(i) ?: return@mapNotNull null
        // targetType wins; plain type is used only when targetType is absent or blank, and the id
        // is chosen the same way. Example: {"targetType":"","type":"wish","id":"7"} becomes
        // wish/7.
        val type = j.optString("targetType").ifBlank { j.optString("type") }
        val id = j.optString("targetId").ifBlank { j.optString("id") }
        if (type.isBlank() || id.isBlank()) null
        else FavItem(type, id, j.optString("title"), j.optString("subtitle"), j.optString("emoji"), j.optBoolean("missing"), j.optLong("createdAt"))
    }
}

/** One favourite: its emoji tile, title and subtitle (struck through when the target is gone), and the star that unfavourites it. */
@Composable
internal fun FavRow(item: FavItem, onOpen: () -> Unit, onUnfav: () -> Unit, modifier: Modifier = Modifier) {
    // Modifier order matters here. The bottom padding comes before the background, so the 10dp gap
    // between rows is outside the card and not clickable. The final padding comes after clickable,
    // so the whole card, inner padding included, is the touch target.
    Row(
        modifier.fillMaxWidth().padding(bottom = 10.dp)
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
            .clickable(onClick = onOpen).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(44.dp).background(FillLight, RoundedCornerShape(10.dp)), contentAlignment = Alignment.Center) {
            Text(item.emoji, fontSize = 22.sp)
        }
        Spacer(Modifier.width(12.dp))
        // Weight 1f gives the text column only the width left after the tile and the star. Long
        // titles then ellipsize instead of pushing the star off the row.
        Column(Modifier.weight(1f)) {
            Text(
                item.title, maxLines = 1, overflow = TextOverflow.Ellipsis, fontSize = 15.sp,
                color = if (item.missing) TextTertiary else MaterialTheme.colorScheme.onSurface,
                textDecoration = if (item.missing) TextDecoration.LineThrough else null,
            )
            // A blank subtitle is left out entirely rather than rendered as an empty second line.
            if (item.subtitle.isNotBlank()) Text(item.subtitle, maxLines = 1, overflow = TextOverflow.Ellipsis, color = TextTertiary, fontSize = 12.sp)
        }
        // The star has its own click handler, separate from the row's onOpen, so tapping it
        // unfavourites without opening the target.
        IconButton(onClick = onUnfav) { Icon(Icons.Filled.Star, stringResource(R.string.fav_saved), tint = AccentPink) }
    }
}

/** Toggles the favourite off on the server; favoritesScreenUnfavDone drops the row when that worked. */
internal fun favoritesScreenUnfav(scope: CoroutineScope, ctx: Context, allState: MutableState<List<FavItem>>, item: FavItem) {
    // Launched in the screen's remembered scope, so the request is cancelled if the screen leaves
    // composition before it finishes.
    scope.launch {
        val r = withContext(Dispatchers.IO) { runCatching { Api.favoriteToggle(item.type, item.id) }.getOrNull() }
        // Counts as success only if all three hold: the response is non-null, it has no "error"
        // key, and "favorited" is false or absent. For example, {"favorited":true}, meaning the
        // toggle added the favourite back, counts as failure, and so does a thrown call, which
        // becomes null here.
        favoritesScreenUnfavDone(r != null && !r.has("error") && !r.optBoolean("favorited", false), ctx, allState, item)
    }
}

/**
 * Reading allState.value inside a composable subscribes that composable to later changes of the
 * list.
 */
internal fun favoritesScreenAll(allState: MutableState<List<FavItem>>): List<FavItem> = allState.value

internal fun favoritesScreenSetAll(allState: MutableState<List<FavItem>>, list: List<FavItem>) { allState.value = list }

internal fun favoritesScreenSetLoading(loadingState: MutableState<Boolean>, loading: Boolean) { loadingState.value = loading }
