/*
 * The provider's side of service cards: my cards (CardManageItem: state, price, sales, shelf
 * toggle) and the bookings waiting for check-in, each opening the check-in page
 * (CheckinBookingAction); "publish" opens the card form. The publish options decide whether the
 * user may publish cards at all. tick (bumped by a shelf toggle) and the tab fetch again.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import com.lorrino.flutter_study.ui.components.GradientButton
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.TextPrimary
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shows the provider's cards or the bookings awaiting check-in, whichever tab is picked, after
 * first checking whether this user may publish cards at all.
 */
@Composable
fun CardManageScreen(onBack: () -> Unit, onPublish: () -> Unit, onCheckin: (String) -> Unit) {
    val scope = rememberCoroutineScope()
    // tick is kept as a holder so it can be given to CardManageItem; changing its value restarts
    // the fetch below.
    val tick = remember { mutableStateOf(0) }
    var pendingTab by remember { mutableStateOf(false) }
    // Starts as true, so the tabs and the loading text show until the first publish-options answer
    // arrives, not the no-permission page.
    var canPublish by remember { mutableStateOf(true) }
    var cards by remember { mutableStateOf<List<SvcMyCard>>(emptyList()) }
    var pending by remember { mutableStateOf<List<SvcBooking>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    // Keyed on tick.value and pendingTab: a tab switch or a tick bump cancels a fetch still
    // running and starts over. Each run asks the publish options first and then loads only the
    // current tab's list; the other tab's list keeps its last value.
    LaunchedEffect(tick.value, pendingTab) {
        loading = true
        // optBoolean falls back to false, so a response without "canPublish", an error reply for
        // one, leads to the no-permission page.
        canPublish = withContext(Dispatchers.IO) { cardManagePublishOptions() }.optBoolean("canPublish", false)
        // Both list calls run on Dispatchers.IO, and the parsed lists are written back into state
        // once withContext returns to the effect's dispatcher.
        if (pendingTab) pending = svcList(withContext(Dispatchers.IO) { cardManageProviderList() }, ::parseSvcBooking)
        else cards = svcList(withContext(Dispatchers.IO) { cardManageMine() }, ::parseSvcMyCard)
        loading = false
    }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        NavTopBar(stringResource(R.string.sc_manage), onBack)
        // Without permission the empty notice replaces the tabs, the publish button and both
        // lists; return@Column stops the rest of the column.
        if (!canPublish) {
            SvcEmpty(stringResource(R.string.sc_no_perm), stringResource(R.string.sc_no_perm_sub))
            return@Column
        }
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            // Each chip sets pendingTab, which both switches which list shows and restarts the
            // fetch above.
            CategoryChip(stringResource(R.string.sc_tab_card), null, !pendingTab, { pendingTab = false })
            Spacer(Modifier.width(8.dp))
            CategoryChip(stringResource(R.string.sc_tab_pending), null, pendingTab, { pendingTab = true })
            Spacer(Modifier.weight(1f))
            GradientButton(stringResource(R.string.sc_publish), onPublish, Modifier.width(100.dp))
        }
        when {
            // Branch order matters: loading comes first, then the two card-tab cases; the
            // pending-booking cases are only reached once !pendingTab has already failed.
            loading -> Box(Modifier.fillMaxSize(), Alignment.Center) { Text(stringResource(R.string.sc_loading), color = TextTertiary) }
            !pendingTab && cards.isEmpty() -> SvcEmpty(stringResource(R.string.sc_no_cards), stringResource(R.string.sc_no_cards_sub))
            !pendingTab -> {
                // CardManageItem is built from the current cards, the scope and tick, and is then
                // called with the item scope and an index for each row.
                val item = CardManageItem(cards, scope, tick)
                // Rows are keyed by cardId, so a row keeps its identity when a refetch reorders or
                // changes the list.
                LazyColumn(contentPadding = PaddingValues(16.dp)) { items(cards.size, key = { cards[it].cardId }) { i -> item(this, i) } }
            }
            pending.isEmpty() -> SvcEmpty(stringResource(R.string.sc_no_pending), stringResource(R.string.sc_no_pending_sub))
            else -> LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Rows are keyed by bookingId; CheckinBookingAction turns the booking and
                // onCheckin into the row's no-argument check-in callback.
                items(pending, key = { it.bookingId }) { b -> PendingBookingRow(b, CheckinBookingAction(b, onCheckin)) }
            }
        }
    }
}

/** A booking waiting for check-in: the slot, who booked, the note, and the check-in action. */
@Composable
private fun PendingBookingRow(b: SvcBooking, onCheckin: () -> Unit) {
    // A white rounded card: slot and status on top, then the buyer line, the optional note and the
    // check-in link.
    Column(Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(14.dp)).padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(svcSlot(b.slotStart, b.slotEnd), Modifier.weight(1f), color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            SvcPill(b.statusLabel, statusColor(b.status))
        }
        // The coach part is appended only when coachName is not blank; e.g. buyer "13800000001"
        // with a coach gives the user prefix, "138****0001", then " · " and the coach text.
        Text(stringResource(R.string.sc_user_prefix) + " " + maskedPhone(b.buyerPhone) +
            if (b.coachName.isNotBlank()) " · " + stringResource(R.string.sc_coach_prefix, b.coachName) else "",
            color = TextSecondary, fontSize = 13.sp, modifier = Modifier.padding(top = 6.dp))
        // The note line is drawn only when the booking carries a non-blank note.
        if (b.note.isNotBlank()) Text(stringResource(R.string.sc_user_note) + " " + b.note, color = TextTertiary, fontSize = 12.sp, modifier = Modifier.padding(top = 3.dp))
        // align(Alignment.End) places the check-in link at the right edge of the card, and the
        // padding enlarges its tap area.
        Text(stringResource(R.string.sc_checkin), Modifier.align(Alignment.End).clickable(onClick = onCheckin).padding(6.dp),
            color = BrandPurple, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** "13800000001" → "138****0001". */
internal fun maskedPhone(p: String) = if (p.length == 11) p.take(3) + "****" + p.takeLast(4) else p
