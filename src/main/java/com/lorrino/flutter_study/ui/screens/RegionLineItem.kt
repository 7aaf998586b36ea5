/*
 * Renders one lazy-list row for a code/name pair, showing the name and coloring it by whether its
 * code matches the current selection. A tap passes the pair to setCity and then writes false into
 * the shared open flag, so the caller's state decides both the selection and whether the list
 * stays visible.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.TextPrimary

// One selectable row of the region dropdown; picking it reports the pair and closes the list.
class RegionLineItem(
    private val cities: List<Pair<String, String>>,
    private val city: Pair<String, String>?,
    private val setCity: (Pair<String, String>) -> Unit,
    private val setRegionLineOpen: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(items: LazyItemScope, idx: Int) {
        // Indexes cities directly, so idx must lie within 0 until cities.size or this throws.
        val c = cities[idx]
        // Only first elements are compared; when city is null the safe call yields null, which
        // never equals a non-null String, so no row is highlighted.
        Text(
            c.second,
            Modifier.fillMaxWidth().clickable { setCity(c); setRegionLineOpen.value = false }
                .padding(vertical = 12.dp, horizontal = 6.dp),
            color = if (c.first == city?.first) BrandPurple else TextPrimary,
            fontSize = 14.sp,
        )
    }
}
