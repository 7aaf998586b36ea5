/*
 * The wish square tab (WishListScreen: wishes and services under two tabs) and the service list
 * and wish list bodies it shares with home tabs 1 and 2. Each loads its list once from
 * Api.serviceList / Api.wishList on the IO dispatcher, publishes it through ReloadServices /
 * ReloadWishes, and shows a loading text, an empty text or one row per item. A tap on a row opens
 * the item and a long press reports it, as ActivityCard does for activities. Home's service tab
 * puts the service-card pack's entry above the services.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.WsService
import com.lorrino.flutter_study.data.WsWish
import com.lorrino.flutter_study.data.parseWsServiceList
import com.lorrino.flutter_study.data.parseWsWishList
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.ui.components.MpDimens
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.TextPrimary
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 心愿广场：心愿 / 服务两个标签，tab 为 "service" 时先显示服务。 */
@Composable
fun WishListScreen(
    tab: String, onOpenWish: (String) -> Unit, onOpenService: (String) -> Unit,
    onReportWish: (String) -> Unit, onReportService: (String) -> Unit,
) {
    // rememberSaveable keeps the chosen tab through recreation. The tab argument is read only when
    // this state is first created, so a later change to tab does not move the selection. Only the
    // exact value "service" starts on index 1; any other value starts on the wishes tab at index
    // 0.
    var selected by rememberSaveable { mutableIntStateOf(if (tab == "service") 1 else 0) }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface).statusBarsPadding()) {
        Text(stringResource(R.string.wish_list_title), Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.titleLarge)
        TabRow(selectedTabIndex = selected) {
            // The order of this list fixes what each index means: 0 is wishes and 1 is services.
            // This matches the branch below.
            listOf(R.string.wish_list_tab_wish, R.string.wish_list_tab_service).forEachIndexed { i, label ->
                Tab(selected = selected == i, onClick = { selected = i }, text = { Text(stringResource(label)) })
            }
        }
        // Only the selected body is in composition. Switching tabs disposes the other body and its
        // remembered state, so returning to it creates fresh state and fetches the list again.
        // weight(1f) gives the body whatever height is left under the title and the tab row.
        if (selected == 0) WishListBody(onOpenWish, onReportWish, Modifier.weight(1f))
        else ServiceListBody(onOpenService, onReportService, Modifier.weight(1f))
    }
}

/**
 * Each call site owns its own list state and its own fetch, so two ServiceListBody instances on
 * screen each call Api.serviceList. A non-null onOpenCardPack adds one clickable line above the
 * list.
 */
@Composable
fun ServiceListBody(onOpenService: (String) -> Unit, onReport: (String) -> Unit, modifier: Modifier = Modifier, onOpenCardPack: (() -> Unit)? = null) {
    // The list is held with plain remember, not rememberSaveable, so recreation starts from an
    // empty list and fetches again.
    val services = remember { mutableStateOf<List<WsService>>(emptyList()) }
    // loading starts true, so WsListBody shows the loading text rather than the empty text before
    // the fetch returns.
    val loading = remember { mutableStateOf(true) }
    // The Unit key runs the effect once per entry into composition, not on each recomposition. If
    // the body leaves composition before the fetch returns, the coroutine is cancelled and the
    // reload step below never runs.
    LaunchedEffect(Unit) {
        // The network call and the parsing both run off the main thread. withContext resumes on
        // the effect's own context before the next line, so the reload step runs back on the
        // composition side.
        val list = withContext(Dispatchers.IO) { parseWsServiceList(Api.serviceList()) }
        // The trailing () invokes what ReloadServices builds, so publishing happens here, only
        // after the parsed list exists.
        ReloadServices(list, services, loading)()
    }
    // The caller's modifier sizes the whole column. The list gets weight(1f) inside it, so the
    // optional card-pack line keeps its own height and the list fills the rest.
    Column(modifier) {
        // The service-card pack above the services, where a caller offers it.
        if (onOpenCardPack != null) Text("💳 " + stringResource(R.string.sc_my_pack) + " ›",
            Modifier.fillMaxWidth().clickable(onClick = onOpenCardPack).padding(horizontal = 16.dp, vertical = 8.dp),
            color = BrandPurple, fontSize = MpDimens.FsSm, fontWeight = FontWeight.SemiBold)
        // Rows are keyed by service id, and LazyColumn rejects duplicate keys, so the parsed list
        // must not contain two services with the same id. The price is converted with toInt before
        // it is formatted into the per-time price string.
        WsListBody(services.value, loading.value, R.string.wish_list_empty_services, { it.id }, Modifier.weight(1f)) { s ->
            WsRow(s.title, s.desc, stringResource(R.string.service_detail_price_per_time, s.price.toInt()),
                s.providerName, { onOpenService(s.id) }, { onReport(s.id) })
        }
    }
}

@Composable
fun WishListBody(onOpenWish: (String) -> Unit, onReport: (String) -> Unit, modifier: Modifier = Modifier) {
    val wishes = remember { mutableStateOf<List<WsWish>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    LaunchedEffect(Unit) {
        val list = withContext(Dispatchers.IO) { parseWsWishList(Api.wishList()) }
        ReloadWishes(list, wishes, loading)()
    }
    // Wishes have no header line, so the caller's modifier goes straight to WsListBody. bountyText
    // fills the price slot and publisherName fills the owner slot.
    WsListBody(wishes.value, loading.value, R.string.wish_list_empty_wishes, { it.id }, modifier) { w ->
        WsRow(w.title, w.desc, w.bountyText, w.publisherName, { onOpenWish(w.id) }, { onReport(w.id) })
    }
}

/** Loading text until the first load ends, then the empty text or the list. */
@Composable
private fun <T> WsListBody(
    items: List<T>, loading: Boolean, emptyRes: Int, key: (T) -> String,
    modifier: Modifier, row: @Composable (T) -> Unit
) {
    // One centred text covers both the loading and the empty case, and loading takes priority.
    // With loading true and an empty list, R.string.loading is shown; with loading false and an
    // empty list, emptyRes is shown; only loading false with at least one item reaches the
    // LazyColumn.
    if (loading || items.isEmpty()) {
        Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(stringResource(if (loading) R.string.loading else emptyRes),
                color = TextTertiary, fontSize = 13.sp)
        }
    } else {
        // spacedBy(12.dp) only adds gaps between rows; the content padding adds space at the
        // edges. The bottom padding uses MpDimens.TabBarSpace instead of 16.dp.
        LazyColumn(
            modifier = modifier,
            contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = MpDimens.TabBarSpace),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The key lets each row keep its identity by id when the list is replaced with items
            // in a different order.
            items(items, key = key) { row(it) }
        }
    }
}

/**
 * The opt-in covers combinedClickable, used below for the tap and long-press pair.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun WsRow(title: String, desc: String, price: String, owner: String, onOpen: () -> Unit, onReport: () -> Unit) {
    // Modifier order matters here. clip comes before background so the fill takes the rounded
    // shape. combinedClickable comes before padding so the whole card, padding included, is the
    // touch target and the ripple stays inside the corners.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(MpDimens.RSm))
            .background(MaterialTheme.colorScheme.background)
            .combinedClickable(onClick = onOpen, onLongClick = onReport)
            .padding(12.dp)
    ) {
        // The title is always a single line, cut with an ellipsis.
        Text(title, color = TextPrimary, fontSize = MpDimens.FsBody, fontWeight = FontWeight.SemiBold,
            maxLines = 1, overflow = TextOverflow.Ellipsis)
        // A blank description is dropped entirely, so such a row is shorter. Otherwise up to two
        // lines are shown.
        if (desc.isNotBlank()) Text(desc, color = TextSecondary, fontSize = 13.sp, maxLines = 2,
            overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 4.dp))
        // The price and the owner share one line, centred vertically, with an 8.dp gap between
        // them.
        Row(Modifier.padding(top = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(price, color = BrandPurple, fontSize = MpDimens.FsSm, fontWeight = FontWeight.Bold)
            Spacer(Modifier.width(8.dp))
            Text(owner, color = TextTertiary, fontSize = MpDimens.FsXs, maxLines = 1)
        }
    }
}
