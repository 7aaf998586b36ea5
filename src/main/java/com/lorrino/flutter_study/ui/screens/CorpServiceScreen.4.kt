/*
 * Builds parts of a corporate-service screen in Compose. All of them work on MutableState holders
 * passed in by the caller, none of which are created here. The pick list reads loading and picks
 * to show a loading message, an empty message, or one clickable row per pick. Tapping a row hands
 * the shared dialog states to openRegionDialog together with that pick. selectPromo and
 * cancelPromo act on the promo-detail state, the latter delegating to doCancel with the same
 * states. The small buttons reset their state to null or false.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.CoroutineScope

/**
 * Setting the state is the whole action; composables that read promoDetail recompose with the
 * chosen promo.
 */
private fun selectPromo(promo: CorpPromo, promoDetail: MutableState<CorpPromo?>) {
    promoDetail.value = promo
}

private fun cancelPromo(
    promo: CorpPromo,
    scope: CoroutineScope,
    context: Context,
    promoDetail: MutableState<CorpPromo?>,
    regionPicker: MutableState<String?>,
    createPromo: MutableState<CorpMkt?>,
    createFeeYen: MutableState<Int>,
) {
    // The promo goes last, after the state holders, to match doCancel's parameter order, and is
    // forwarded unchanged.
    doCancel(scope, context, promoDetail, regionPicker, createPromo, createFeeYen, promo)
}


@Suppress("ktlint:standard:function-naming")
@Composable
private fun CorpServiceTitleText(
    setLang: MutableState<String?>,
) {
    // The !! throws if setLang holds null, so this must only be composed while a value is set;
    // ClearTitleButton sets it back to null.
    Text(setLang.value!!)
}


@Suppress("ktlint:standard:function-naming")
@Composable
private fun ClearTitleButton(setLang: MutableState<String?>) {
    TextButton(onClick = { setLang.value = null }) {
        Text("✕")
    }
}

@Suppress("ktlint:standard:function-naming")
@Composable
private fun CorpServiceScreenColumn(
    loading: MutableState<Boolean>,
    picks: MutableState<List<CorpPick>>,
    scope: CoroutineScope,
    promoDetail: MutableState<CorpPromo?>,
    regionPicker: MutableState<String?>,
    createPromo: MutableState<CorpMkt?>,
    createFeeYen: MutableState<Int>,
    createBusy: MutableState<Boolean?>,
    createError: MutableState<String?>,
    createRegion: MutableState<Boolean?>,
    createTarget: MutableState<String?>,
) {
    // Picker list.
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Branch order matters: loading is checked first, so even a non-empty list shows only the
        // loading text while loading is true.
        when {
            loading.value -> Text(
                stringResource(R.string.loading),
                fontSize = 13.sp,
                color = TextTertiary,
            )
            picks.value.isEmpty() -> Text(
                stringResource(R.string.mkt_pick_empty),
                fontSize = 13.sp,
                color = TextSecondary,
            )
            else -> picks.value.forEach { p ->
                val clickThis = remember(scope, p) {
                    {
                        // The click lambda is remembered per scope and pick, so a row keeps the
                        // same onClick across recompositions until either changes; every dialog
                        // state travels with the tapped pick p.
                        openRegionDialog(
                            scope,
                            promoDetail,
                            regionPicker,
                            createPromo,
                            createFeeYen,
                            createBusy,
                            createError,
                            createRegion,
                            createTarget,
                            p,
                        )
                    }
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = clickThis)
                        .padding(vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // weight(1f) gives the text column the width left over after the optional
                    // promoting label, so the label sits at the row's end.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(p.title, fontSize = 13.sp, maxLines = 1)
                        // A zero or negative price shows only the category; a price of 500 gives
                        // "category · ¥500".
                        Text(
                            (if (p.price > 0) "${p.category} · ¥${p.price}" else p.category),
                            fontSize = 11.sp,
                            color = TextTertiary,
                        )
                    }
                    // The label is added only for picks whose promoting flag is true, so other
                    // rows have just the text column.
                    if (p.promoting) Text(
                        stringResource(R.string.mkt_promoting),
                        fontSize = 11.sp,
                        color = Color(0xFF1F9D55),
                    )
                }
            }
        }
    }
}

// Small primitives for the pickers.
@Suppress("ktlint:standard:function-naming")
@Composable
private fun CloseDialogButton(state: MutableState<Boolean?>) {
    // This writes false rather than null, leaving the state with an explicit closed value.
    TextButton(onClick = { state.value = false }) {
        Text("✕")
    }
}
