/*
 * Renders a scrollable region picker and two dialog buttons. They never own their state: every
 * value arrives as a MutableState from the caller, and each composable reads or writes those
 * states directly. In the picker, a tap on a province chip goes to loadCities, a tap on a city
 * chip goes to loadDistricts, and a tap on a district chip sets the current region. The add action
 * then passes the current region to addRegion. PromoteButton hands the same picker states to
 * doPromote, and CloseButton only clears a visibility flag.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.ErrorRed
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.CoroutineScope

// ── Region Tab ───────────────────────────────────────────────────────────────

@Composable
private fun RegionSection(
    scope: CoroutineScope,
    context: Context,
    minBalance: MutableState<Int>,
    selectedRegions: MutableState<List<RegionOption>>,
    provinces: MutableState<List<RegionOption>>,
    currentRegion: MutableState<RegionOption?>,
    cities: MutableState<List<RegionOption>>,
    districts: MutableState<List<RegionOption>>,
    regionError: MutableState<String>,
) {
    // The column scrolls because the selected list and three chip rows can grow past the screen
    // height.
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        Text(
            stringResource(R.string.mkt_region_desc, minBalance.value),
            fontSize = 12.sp, color = TextSecondary,
        )
        Spacer(Modifier.height(10.dp))
        Text(stringResource(R.string.mkt_region_selected), fontSize = 13.sp, fontWeight = FontWeight.Bold)
        // An empty selection shows a placeholder line instead of rows, so the header never stands
        // alone.
        if (selectedRegions.value.isEmpty()) {
            Text(stringResource(R.string.mkt_region_none), fontSize = 12.sp, color = TextTertiary)
        } else {
            selectedRegions.value.forEach { r ->
                Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("📍 ${r.name}", fontSize = 12.sp, color = BrandPurple, modifier = Modifier.weight(1f))
                    // List minus removes only the first element equal to r. Assigning a new list,
                    // rather than mutating it, is what makes Compose recompose.
                    Text(stringResource(R.string.mkt_region_remove),
                        fontSize = 11.sp, color = ErrorRed,
                        modifier = Modifier.clickable { selectedRegions.value = selectedRegions.value - r })
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        // All three rows compare against the same currentRegion code, so a chip is highlighted
        // only in the row that holds that code.
        RegionChipRow(stringResource(R.string.mkt_region_prov), provinces.value, currentRegion.value?.code) {
            // A province tap passes the cities and districts states to loadCities, together with
            // the chosen option.
            loadCities(scope, currentRegion, districts, cities, it)
        }
        RegionChipRow(stringResource(R.string.mkt_region_city), cities.value, currentRegion.value?.code) {
            loadDistricts(scope, currentRegion, districts, it)
        }
        // A district is the last level, so a tap only records it as current and loads nothing
        // further.
        RegionChipRow(stringResource(R.string.mkt_region_dist), districts.value, currentRegion.value?.code) { currentRegion.value = it }
        Spacer(Modifier.height(10.dp))
        // Adding validates through addRegion, which gets regionError for messages and minBalance
        // along with the current and selected regions.
        Text(stringResource(R.string.mkt_region_add),
            fontSize = 13.sp, fontWeight = FontWeight.Bold, color = BrandPurple,
            modifier = Modifier.clickable { addRegion(context, currentRegion, regionError, selectedRegions, minBalance) })
    }
}

// ── Promote Dialog ───────────────────────────────────────────────────────────

@Composable
private fun PromoteButton(
    context: Context,
    scope: CoroutineScope,
    minBalance: MutableState<Int>,
    selectedRegions: MutableState<List<RegionOption>>,
    provinces: MutableState<List<RegionOption>>,
    currentRegion: MutableState<RegionOption?>,
    cities: MutableState<List<RegionOption>>,
    districts: MutableState<List<RegionOption>>,
    promoteError: MutableState<String?>,
) {
    // Each tap forwards every picker state and promoteError to doPromote.
    TextButton(onClick = {
        doPromote(context, scope, minBalance, selectedRegions, provinces, currentRegion, cities, districts, promoteError)
    }) {
    }
}

@Composable
private fun CloseButton(visible: MutableState<Boolean>) {
    // Setting the caller-owned flag to false is the only effect, and the caller decides what
    // hides.
    TextButton(onClick = { visible.value = false }) { }
}
