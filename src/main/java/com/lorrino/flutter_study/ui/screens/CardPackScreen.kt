/*
 * The service-card pack: my cards (card orders) by tab, with how many active cards I hold and the
 * sessions left on them, and the cards on sale under "recommend". A card of mine opens its use
 * page (OpenCardAction), a card on sale its detail (ServiceCardOpenDetail); "manage" opens the
 * provider's side. The list is fetched again whenever the tab changes.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.components.CategoryChip
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.TextPrimary
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import com.lorrino.flutter_study.ui.theme.WarningOrange
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Tab key (the filter Api.serviceCardOrderMine takes, or "recommend") and its label. */
private val packTabs = listOf(
    "all" to R.string.sc_tab_all, "active" to R.string.sc_tab_active, "done" to R.string.sc_tab_done, "expired" to R.string.sc_tab_expired, "recommend" to R.string.sc_tab_recommend,
)

/**
 * Shows either my card orders for the chosen filter with an active-count summary, or the cards on
 * sale under "recommend"; the list is fetched again on each tab change.
 */
@Composable
fun CardPackScreen(onBack: () -> Unit, onOpenCard: (String) -> Unit, onOpenDetail: (String) -> Unit, onManage: () -> Unit) {
    // tab is kept as a holder because fetchMyCards is given the holder itself, not its value.
    val tab = remember { mutableStateOf("all") }
    var orders by remember { mutableStateOf<List<SvcOrder>>(emptyList()) }
    var cards by remember { mutableStateOf<List<SvcCard>>(emptyList()) }
    // Zero counts until the first non-recommend fetch returns.
    var mine by remember { mutableStateOf(SvcMine(0, 0)) }
    var loading by remember { mutableStateOf(true) }
    // Keyed on tab.value, so a tab switch cancels a fetch still running. "recommend" loads cards
    // on sale, any other tab loads my orders and the summary counts; the list of the other kind
    // keeps its old value but is not shown.
    LaunchedEffect(tab.value) {
        loading = true
        if (tab.value == "recommend") {
            cards = svcList(fetchServiceCardList(), ::parseSvcCard)
        } else {
            // One response gives both the order list and the summary; optInt yields 0 when
            // "orderCount" or "totalRemain" is missing.
            val r = withContext(Dispatchers.IO) { fetchMyCards(tab) }
            orders = svcList(r, ::parseSvcOrder)
            // mine is only updated on the order tabs, so on "recommend" the summary still shows
            // the numbers from the last order tab.
            mine = SvcMine(r.optInt("orderCount"), r.optInt("totalRemain"))
        }
        loading = false
    }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        NavTopBar(stringResource(R.string.sc_my_pack), onBack)
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // With orderCount 2 and totalRemain 7 the line reads the active label, " 2 · ", the
            // sessions-left label and " 7".
            Text(stringResource(R.string.sc_tab_active) + " " + mine.orderCount + " · " + stringResource(R.string.sc_times_left) + " " + mine.totalRemain,
                Modifier.weight(1f), color = TextSecondary, fontSize = 13.sp)
            Text(stringResource(R.string.sc_manage), Modifier.clickable(onClick = onManage).padding(6.dp), color = BrandPurple, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        }
        // horizontalScroll lets the five chips run past the screen width instead of being
        // squeezed.
        Row(Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each pair is split into its key and label resource; a chip is selected when its key
            // equals tab.value, and tapping it sets tab.value, which restarts the fetch.
            packTabs.forEach { (key, label) -> CategoryChip(stringResource(label), null, tab.value == key, { tab.value = key }) }
        }
        when {
            // Loading comes first, then the "recommend" cases, and only then the order cases, so
            // orders.isEmpty() is checked just on the order tabs.
            loading -> Box(Modifier.fillMaxSize(), Alignment.Center) { Text(stringResource(R.string.sc_loading), color = TextTertiary) }
            tab.value == "recommend" && cards.isEmpty() -> SvcEmpty(stringResource(R.string.sc_empty_title), stringResource(R.string.sc_empty_sub))
            tab.value == "recommend" -> {
                // key maps a row index to the card's id through the given extractor, used below as
                // the lazy list's item key.
                val key = ServiceCardItemKey({ (it as SvcCard).cardId }, cards)
                LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Tapping a card on sale opens its detail through ServiceCardOpenDetail, built
                    // from onOpenDetail and that card.
                    items(cards.size, key = { key(it)!! }) { i -> SaleCardRow(cards[i], ServiceCardOpenDetail(onOpenDetail, cards[i])) }
                }
            }
            orders.isEmpty() -> SvcEmpty(stringResource(R.string.sc_pack_empty), stringResource(R.string.sc_pack_empty_sub))
            else -> LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Orders are keyed by cardOrderId; OpenCardAction ties each row to onOpenCard for
                // that order.
                items(orders, key = { it.cardOrderId }) { o -> PackOrderRow(o, OpenCardAction(onOpenCard, o)) }
            }
        }
    }
}

/** One card order: title, provider, sessions used and left, state; an unpaid one says so. */
@Composable
private fun PackOrderRow(o: SvcOrder, onClick: () -> Unit) {
    // The whole card is clickable, and the padding sits inside the click area, so taps on the
    // margin still count.
    Column(Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(14.dp)).clickable(onClick = onClick).padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(o.title, Modifier.weight(1f), color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            SvcPill(o.statusLabel, statusColor(o.status))
        }
        Text(o.providerName, color = TextTertiary, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
        // With remainTimes 3, usedTimes 7 and totalTimes 10 this reads the sessions-left label,
        // then " 3 · 7/10".
        Text(stringResource(R.string.sc_times_left) + " " + o.remainTimes + " · " + o.usedTimes + "/" + o.totalTimes,
            color = TextSecondary, fontSize = 13.sp, modifier = Modifier.padding(top = 6.dp))
        // An unpaid order shows the pay tip instead of the validity date; otherwise the date shows
        // only when validUntil is above 0.
        if (o.status == "pending_payment") Text(stringResource(R.string.sc_pending_pay_tip), color = WarningOrange, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
        else if (o.validUntil > 0) Text(stringResource(R.string.sc_valid_until, svcDate(o.validUntil)), color = TextTertiary, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
    }
}

/** One card on sale: title, price for its sessions, price a session, provider and sales. */
@Composable
private fun SaleCardRow(c: SvcCard, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(14.dp)).clickable(onClick = onClick).padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(c.title, Modifier.weight(1f), color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            // My own card on sale gets the own-card pill next to its title.
            if (c.isMine) SvcPill(stringResource(R.string.sc_own_card), BrandPurple)
        }
        // Price for the whole card, its session count and the price a session, all in one line in
        // the brand colour.
        Text(svcMoney(c.price) + " · " + stringResource(R.string.sc_times_n, c.totalTimes) + " · " + svcMoney(c.pricePerTime) + stringResource(R.string.sc_per_time),
            color = BrandPurple, fontSize = 13.sp, modifier = Modifier.padding(top = 6.dp))
        // The provider's name followed by the sold-count label and soldCount.
        Text(c.providerName + " · " + stringResource(R.string.sc_sold_n) + " " + c.soldCount, color = TextTertiary, fontSize = 12.sp, modifier = Modifier.padding(top = 4.dp))
    }
}
