/*
 * My wishes and my services (route myws?type=): a tab of the wishes I posted and a tab of the
 * services I provide followed by their orders. Each list loads once on IO and is published
 * through ReloadWishes / ReloadServices / reloadServiceOrders; a row opens its wish, service or
 * service order.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.lorrino.flutter_study.data.WsServiceOrder
import com.lorrino.flutter_study.data.WsWish
import com.lorrino.flutter_study.data.parseWsServiceList
import com.lorrino.flutter_study.data.parseWsServiceOrderList
import com.lorrino.flutter_study.data.parseWsWishList
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.ui.components.MpDimens
import com.lorrino.flutter_study.ui.screens.ComposableSingletonsMyWsScreen.backIcon
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.TextPrimary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 我的心愿 / 我的服务（及其订单）。 */
@Composable
fun MyWsScreen(
    type: String, onBack: () -> Unit, onOpenWish: (String) -> Unit,
    onOpenService: (String) -> Unit, onOpenOrder: (String) -> Unit,
) {
    // rememberSaveable keeps the chosen tab across configuration changes. The first tab comes from
    // type: "service" selects 1, and any other value, including empty, selects 0.
    var selected by rememberSaveable { mutableIntStateOf(if (type == "service") 1 else 0) }
    // Each list starts empty with its loading flag true, so section shows the loading text until
    // that list's load completes.
    val wishes = remember { mutableStateOf<List<WsWish>>(emptyList()) }
    val services = remember { mutableStateOf<List<WsService>>(emptyList()) }
    val orders = remember { mutableStateOf<List<WsServiceOrder>>(emptyList()) }
    val wishesLoading = remember { mutableStateOf(true) }
    val servicesLoading = remember { mutableStateOf(true) }
    val ordersLoading = remember { mutableStateOf(true) }
    // The three loads run one after another in a single coroutine, once per entry into
    // composition: services wait for wishes, and orders wait for services.
    LaunchedEffect(Unit) {
        // Each request and parse runs on the IO dispatcher. The parsed list and that list's two
        // state holders are then handed to ReloadWishes, and the result is invoked.
        ReloadWishes(withContext(Dispatchers.IO) { parseWsWishList(Api.wishList(role = "mine")) }, wishes, wishesLoading)()
        ReloadServices(withContext(Dispatchers.IO) { parseWsServiceList(Api.serviceList(role = "mine")) }, services, servicesLoading)()
        reloadServiceOrders(withContext(Dispatchers.IO) { parseWsServiceOrderList(Api.serviceOrderList("provider")) }, orders, ordersLoading)
    }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface)) {
        // This header row draws the back button and title itself, so statusBarsPadding keeps it
        // below the status bar.
        Row(Modifier.fillMaxWidth().statusBarsPadding().padding(start = 6.dp, top = 8.dp, end = 12.dp, bottom = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { backIcon() }
            Text(stringResource(R.string.myws_title), color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.titleLarge)
        }
        TabRow(selectedTabIndex = selected) {
            listOf(R.string.myws_tab_wish, R.string.myws_tab_service).forEachIndexed { i, label ->
                Tab(selected = selected == i, onClick = { selected = i }, text = { Text(stringResource(label)) })
            }
        }
        // weight(1f) lets the list fill the height left below the header and the tab row.
        LazyColumn(
            Modifier.weight(1f),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Tab 0 lists wishes. Tab 1 lists services, then a heading, then the service orders,
            // all in the same LazyColumn.
            if (selected == 0) {
                val list = wishes.value
                section(wishesLoading.value, list.isEmpty(), R.string.myws_empty_wishes)
                // Rows are keyed by wish id, so that id must be unique within the list.
                items(list.size, key = { list[it].id }) { i -> WishItemContent(list, onOpenWish)(this, i) }
            } else {
                val list = services.value
                section(servicesLoading.value, list.isEmpty(), R.string.myws_empty_services)
                items(list.size, key = { list[it].id }) { i -> ServiceItemContent(list, onOpenService)(this, i) }
                val ords = orders.value
                item { Text(stringResource(R.string.svc_order_title), color = TextPrimary, fontSize = MpDimens.FsBody, fontWeight = FontWeight.SemiBold) }
                section(ordersLoading.value, ords.isEmpty(), R.string.myws_empty_orders)
                // Order keys get an "o" prefix so that an order and a service with the same id
                // don't clash, since keys must be unique within one LazyColumn.
                items(ords.size, key = { "o" + ords[it].id }) { i -> OrderItemContent(ords, onOpenOrder)(this, i) }
            }
        }
    }
}

/** 加载中或空列表时的一行提示。 */
private fun LazyListScope.section(loading: Boolean, empty: Boolean, emptyRes: Int) {
    // Loading wins over empty. The function itself isn't @Composable, but the item lambda is, so
    // stringResource can be called inside it.
    if (loading || empty) item {
        Text(stringResource(if (loading) R.string.loading else emptyRes), color = TextTertiary, fontSize = 13.sp)
    }
}

@Composable
internal fun MyWishRow(w: WsWish, onClick: () -> Unit) =
    MyWsRow(w.title, w.bountyText, w.statusText, onClick)

@Composable
internal fun MyServiceRow(s: WsService, onClick: () -> Unit) =
    MyWsRow(s.title, stringResource(R.string.service_detail_price_per_time, s.price.toInt()), s.statusText, onClick)

@Composable
internal fun MyOrderRow(o: WsServiceOrder, onClick: () -> Unit) =
    MyWsRow(o.title, "¥${o.price.toInt()} · ${o.buyerName}", o.statusText, onClick)

/** 标题 + 金额 + 状态，右侧「查看」。 */
@Composable
private fun MyWsRow(title: String, amount: String, status: String, onClick: () -> Unit) {
    // clip comes before background and clickable, so the fill and the tap ripple both follow the
    // rounded corners.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(MpDimens.RSm))
            .background(MaterialTheme.colorScheme.background)
            .clickable(onClick = onClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weighted column takes the free width, which keeps the "view" label at the right
        // edge; the title is cut to one line with an ellipsis.
        Column(Modifier.weight(1f)) {
            Text(title, color = TextPrimary, fontSize = MpDimens.FsBody, fontWeight = FontWeight.SemiBold,
                maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text("$amount · $status", color = TextTertiary, fontSize = MpDimens.FsXs, modifier = Modifier.padding(top = 4.dp))
        }
        Text(stringResource(R.string.myws_view), color = BrandPurple, fontSize = MpDimens.FsSm)
    }
}
