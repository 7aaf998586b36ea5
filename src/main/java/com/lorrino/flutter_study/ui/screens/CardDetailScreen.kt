/*
 * One service card: its price for N sessions, the price a session, validity, provider, coach,
 * place, description, booking note and how a card is used, with buying it at the bottom. Buying
 * (buyServiceCard) creates a card order and pays it through the recommended channel; whatever the
 * payment's outcome, finishPurchase ends it and bumps tick, which fetches the card again. A card of
 * my own shows that instead of the buy button; "my pack" opens the pack, where a bought card waits.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.components.GradientButton
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.pay.rememberPayChannels
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.TextPrimary
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.launch

/**
 * Fetches the card once on entry and again each time tick changes, then shows it with the buy row
 * pinned below; card, loading, buying and tick sit in remember, so they survive recomposition and
 * start over when the screen leaves composition.
 */
@Composable
fun CardDetailScreen(cardId: String, onBack: () -> Unit, onGoPack: () -> Unit) {
    val ctx = LocalContext.current
    val channels = rememberPayChannels()
    val scope = rememberCoroutineScope()
    var card by remember { mutableStateOf<SvcCard?>(null) }
    var loading by remember { mutableStateOf(true) }
    // buying and tick are kept as MutableState holders rather than delegated vars, so the holders
    // themselves can be handed to buyServiceCard together with the scope.
    val buying = remember { mutableStateOf(false) }
    val tick = remember { mutableStateOf(0) }
    // LaunchedEffect restarts whenever tick.value changes and cancels a fetch still running. A
    // response with no "card" object leaves card null, which shows the load-failure text. loading
    // is only ever cleared here, so during a refetch the old card stays on screen until the new
    // one arrives.
    LaunchedEffect(tick.value) {
        card = fetchServiceCardDetail(cardId).optJSONObject("card")?.let(::parseSvcCard)
        loading = false
    }
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        NavTopBar(stringResource(R.string.sc_detail_title), onBack)
        // Copied into a local val because card is a delegated state property, which Kotlin cannot
        // smart-cast to non-null for the rest of the block.
        val c = card
        // The loading text wins while the first fetch runs; after that a null card means the load
        // failed. return@Column ends the column early, so neither the body nor the buy row is
        // drawn.
        if (loading || c == null) {
            Box(Modifier.fillMaxSize(), Alignment.Center) { Text(stringResource(if (loading) R.string.sc_loading else R.string.sc_load_fail), color = TextTertiary) }
            return@Column
        }
        // weight(1f) gives the scrolling body only the height left after the top bar and the
        // bottom row, so the buy row stays visible however long the description is.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp)) {
            Box(Modifier.fillMaxWidth().height(150.dp).clip(RoundedCornerShape(16.dp))
                .background(Brush.linearGradient(listOf(Color(0xFF7B61FF), Color(0xFF5B43D6)))).padding(16.dp)) {
                Column(Modifier.align(Alignment.BottomStart)) {
                    Text(c.title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text(svcMoney(c.price) + " · " + stringResource(R.string.sc_times_n, c.totalTimes), color = Color.White, fontSize = 15.sp)
                }
            }
            Spacer(Modifier.height(14.dp))
            CardFact(stringResource(R.string.sc_per_times), svcMoney(c.pricePerTime))
            // Validity is shown as the bare day count from validDays.
            CardFact(stringResource(R.string.sc_f_valid), c.validDays.toString())
            CardFact(stringResource(R.string.service_detail_provider), c.providerName)
            // Coach and location rows are left out when blank, while price a session, validity,
            // provider and sales always show.
            if (c.coachName.isNotBlank()) CardFact(stringResource(R.string.sc_f_coach), c.coachName)
            if (c.location.isNotBlank()) CardFact(stringResource(R.string.sc_f_location), c.location)
            CardFact(stringResource(R.string.sc_sold_n), c.soldCount.toString())
            if (c.desc.isNotBlank()) CardSection(stringResource(R.string.sc_desc_title), c.desc)
            if (c.bookingNote.isNotBlank()) CardSection(stringResource(R.string.sc_note_title), c.bookingNote)
            // Each step gets its 1-based number, so the four steps become "1. …", "2. …", "3. …"
            // and "4. …" joined by newlines into one section body.
            CardSection(stringResource(R.string.sc_how_title), listOf(R.string.sc_how_1, R.string.sc_how_2, R.string.sc_how_3, R.string.sc_how_4)
                .mapIndexed { i, res -> "${i + 1}. " + stringResource(res) }.joinToString("\n"))
            Spacer(Modifier.height(16.dp))
        }
        Row(Modifier.fillMaxWidth().padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) lets the pack link take all the width the right-hand control leaves, so
            // the whole left side is tappable.
            Text(stringResource(R.string.sc_go_pack), Modifier.weight(1f).clickable(onClick = onGoPack).padding(vertical = 10.dp), color = BrandPurple, fontSize = 14.sp)
            // On a card of my own the label takes the place of the buy button, so there is no way
            // to buy it from here.
            if (c.isMine) Text(stringResource(R.string.sc_own_card), color = TextTertiary, fontSize = 14.sp)
            else GradientButton(stringResource(if (buying.value) R.string.sc_processing else R.string.sc_buy_now), {
                // Set before the coroutine starts, so on this very click the button switches to
                // the processing text and enabled turns false, and a second tap cannot start a
                // second purchase.
                buying.value = true
                // The failure text is resolved from ctx here and passed as a plain string, and the
                // screen's scope goes along with the buying and tick holders.
                scope.launch { buyServiceCard(ctx, channels, ctx.getString(R.string.sc_buy_fail), c, scope, buying, tick) }
            }, Modifier.width(150.dp), enabled = !buying.value, height = 46.dp)
        }
    }
}

/**
 * A fact row: the label sits in a fixed 90 dp column, so the values of every row line up.
 */
@Composable
private fun CardFact(label: String, value: String) {
    Row(Modifier.fillMaxWidth().padding(vertical = 5.dp)) {
        Text(label, Modifier.width(90.dp), color = TextTertiary, fontSize = 13.sp)
        Text(value, color = TextSecondary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Emits two Texts straight into the caller's Column; the top padding on the title spaces one
 * section from the row above it.
 */
@Composable
private fun CardSection(title: String, body: String) {
    Text(title, color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 14.dp, bottom = 6.dp))
    Text(body, color = TextSecondary, fontSize = 13.sp, lineHeight = 20.sp)
}
