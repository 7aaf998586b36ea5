/*
 * The place picker (route place-picker). A typed keyword lists places from the backend's place
 * search (LocationPickerItemContent rows); a typed address is located through the geocoder; "pick
 * on map" opens MapPickerScreen over the list. Whatever is chosen goes to onPicked, which hands it
 * back through PlacePickBus to the screen that asked.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.PickedPlace
import com.lorrino.flutter_study.ui.components.NavTopBar
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 选点页：关键词搜索 · 手填地址定位 · 地图选点。 */
@Composable
fun LocationPickerScreen(
    initial: PickedPlace? = null,
    city: String = "",
    onBack: () -> Unit,
    onPicked: (PickedPlace) -> Unit,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // mapOpen, keyword and address use rememberSaveable and survive configuration changes. status,
    // results, locating and addrError use plain remember. After a rotation, the typed keyword is
    // still there, but the result list is empty until the user searches again.
    var mapOpen by rememberSaveable { mutableStateOf(false) }
    var keyword by rememberSaveable { mutableStateOf("") }
    var status by remember { mutableStateOf("") }      // 搜索提示 / 错误
    var results by remember { mutableStateOf<List<PickedPlace>>(emptyList()) }
    var address by rememberSaveable { mutableStateOf("") }
    var locating by remember { mutableStateOf(false) }
    var addrError by remember { mutableStateOf("") }

    // While the map is open it replaces the whole picker, and the early return skips the list UI.
    // The BackHandler is composed only in this branch, so system back first closes the map. Only
    // after that does back reach this screen's own handling.
    if (mapOpen) {
        BackHandler { mapOpen = false }
        // A confirmed map point goes straight to onPicked, the same exit a list row or a geocoded
        // address uses.
        MapPickerScreen(initial = initial, onBack = { mapOpen = false }, onConfirm = onPicked)
        return
    }

    fun search() {
        val kw = keyword.trim()
        // The length check runs on the trimmed keyword, so " a " counts as one character. It shows
        // the hint and sends no request.
        if (kw.length < 2) { status = ctx.getString(R.string.location_min_chars); return }
        status = ctx.getString(R.string.loading)
        scope.launch {
            val j = withContext(Dispatchers.IO) { searchOrError(kw, city, ctx) }
            // An error response clears earlier results, so stale places do not stay listed under
            // the error. A blank error text falls back to the generic failure string.
            if (j.has("error")) {
                results = emptyList()
                status = j.optString("error").ifBlank { ctx.getString(R.string.location_search_failed) }
            } else {
                results = placesOf(j)
                // An empty status on success means the status item is not emitted at all.
                status = if (results.isEmpty()) ctx.getString(R.string.location_no_result) else ""
            }
        }
    }

    fun locate() {
        val addr = address.trim()
        // A blank address shows the hint and skips the geocoder.
        if (addr.isEmpty()) { addrError = ctx.getString(R.string.location_addr_hint); return }
        // Clears any earlier failure message while the new lookup runs. locating disables the
        // button, so a second lookup cannot start meanwhile.
        locating = true; addrError = ""
        scope.launch {
            val j = withContext(Dispatchers.IO) { geocodeOrError(addr, city, ctx) }
            // Reset before the result is checked, so the button is enabled again after both
            // success and failure.
            locating = false
            val lat = j.optDouble("lat", 0.0)
            val lng = j.optDouble("lng", 0.0)
            // Missing coordinates read as 0.0, and either coordinate being exactly 0.0 counts as
            // failure. For example, {"lat":31.2,"lng":0.0} is rejected. On success the typed text
            // becomes the place's first field and the geocoder's "address" string (empty if
            // absent) the second.
            if (!j.has("error") && lat != 0.0 && lng != 0.0) onPicked(PickedPlace(addr, j.optString("address"), lat, lng))
            else addrError = ctx.getString(R.string.location_geocode_failed)
        }
    }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        NavTopBar(stringResource(R.string.location_title), onBack)
        // Weight 1f lets the list take all the height below the top bar.
        LazyColumn(
            Modifier.weight(1f).fillMaxWidth(),
            contentPadding = androidx.compose.foundation.layout.PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item { Text(stringResource(R.string.location_desc), color = TextTertiary, fontSize = 12.sp) }
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        keyword, { keyword = it }, modifier = Modifier.weight(1f), singleLine = true,
                        placeholder = { Text(stringResource(R.string.location_search_placeholder), fontSize = 13.sp) },
                    )
                    Spacer(Modifier.width(4.dp))
                    TextButton(onClick = { search() }) { Text(stringResource(R.string.chat_search)) }
                }
            }
            if (status.isNotEmpty()) item { Text(status, color = TextSecondary, fontSize = 12.sp) }
            // Taken into a local once, so the count given to `items` and the list given to the row
            // factory are the same snapshot of results.
            val list = results
            val row = LocationPickerItemContent(list, onPicked)
            // No key is given, so rows are identified by position within the current results.
            items(list.size) { i -> row(this, i) }
            item {
                Column(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(BrandPurpleLight)
                        .clickable { mapOpen = true }.padding(12.dp),
                ) {
                    Text(stringResource(R.string.location_map_pick), color = BrandPurple, fontSize = 14.sp)
                    Text(stringResource(R.string.location_map_pick_sub), color = TextSecondary, fontSize = 12.sp)
                }
            }
            item {
                Column(Modifier.padding(top = 8.dp)) {
                    Text(stringResource(R.string.location_manual_title), color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp)
                    OutlinedTextField(
                        address, { address = it }, modifier = Modifier.fillMaxWidth().padding(top = 6.dp), singleLine = true,
                        placeholder = { Text(stringResource(R.string.location_manual_placeholder), fontSize = 13.sp) },
                    )
                    if (addrError.isNotEmpty()) Text(addrError, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
                    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                        // Disabled while locating; the label switches to the in-progress text for
                        // that time.
                        TextButton(onClick = { locate() }, enabled = !locating) {
                            Text(stringResource(if (locating) R.string.location_locating else R.string.location_locate_by_addr))
                        }
                    }
                }
            }
        }
    }
}
