/*
 * Runs the region-picking, promote and cancel actions of a marketing screen by writing to Compose
 * MutableState holders that the caller passes in. Network calls run on Dispatchers.IO inside
 * coroutines launched on the caller's scope, and their results come back as state changes. All
 * user messages go through the single mktToast string. A successful promote or cancel reloads the
 * marketing data through loadMkt.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Selects the city and replaces the district list with the districts loaded for it.
private fun loadDistricts(
  scope: CoroutineScope,
  pickedRegion: MutableState<RegionOption?>,
  districts: MutableState<List<RegionOption>>,
  city: RegionOption
) {
  pickedRegion.value = city
  scope.launch {
    val json = withContext(Dispatchers.IO) { fetchDistricts(city) }
    val arr = json?.optJSONArray("districts")
    val list = ArrayList<RegionOption>()
    if (arr != null) {
      for (i in 0 until arr.length()) {
        // Array entries that are not JSON objects are skipped.
        val o = arr.optJSONObject(i) ?: continue
        list.add(RegionOption(o.optString("code"), o.optString("name")))
      }
    }
    // The assignment is unconditional, so a null response or a missing array leaves an empty list
    // and clears the previous city's districts.
    districts.value = list
  }
}

private fun addRegion(
  context: Context,
  pickedRegion: MutableState<RegionOption?>,
  mktToast: MutableState<String>,
  selectedRegions: MutableState<List<RegionOption>>,
  serverMaxRegions: MutableState<Int>
) {
  val r = pickedRegion.value ?: run {
    mktToast.value = context.getString(R.string.mkt_region_pick_hint)
    return
  }
  // Picking a region already in the list shows the same max-regions message as a full list.
  if (selectedRegions.value.any { it.code == r.code }) {
    mktToast.value = context.getString(R.string.mkt_region_max, serverMaxRegions.value)
    return
  }
  // With a max of 3 and 3 already selected, size 3 >= 3 rejects the add, so this path never grows
  // the list past the server limit.
  if (selectedRegions.value.size >= serverMaxRegions.value) {
    mktToast.value = context.getString(R.string.mkt_region_max, serverMaxRegions.value)
    return
  }
  selectedRegions.value = selectedRegions.value + r
}

private fun doPromote(
  context: Context,
  scope: CoroutineScope,
  promoteTarget: MutableState<CorpPick?>,
  pickBusy: MutableState<Boolean>,
  selectedRegions: MutableState<List<RegionOption>>,
  serverMaxRegions: MutableState<Int>,
  mktToast: MutableState<String>,
  showRegionDialog: MutableState<Boolean>,
  corpMkt: MutableState<CorpMkt>
) {
  val tgt = promoteTarget.value ?: return
  // This guard ignores repeat taps while a request is in flight.
  if (pickBusy.value) return
  // This uses > rather than >=, so submitting exactly the maximum number of regions is allowed.
  if (selectedRegions.value.size > serverMaxRegions.value) {
    mktToast.value = context.getString(R.string.mkt_region_max, serverMaxRegions.value)
    return
  }
  pickBusy.value = true
  scope.launch {
    val json = withContext(Dispatchers.IO) { promoteRequest(tgt, selectedRegions) }
    pickBusy.value = false
    // A missing "ok" field counts as success, as long as the response exists and has no "error"
    // key.
    if (json != null && !json.has("error") && json.optBoolean("ok", true)) {
      showRegionDialog.value = false
      promoteTarget.value = null
      mktToast.value = context.getString(R.string.mkt_promote_ok)
      loadMkt(scope, corpMkt, serverMaxRegions)
    } else {
      // The server's error text is shown if present; otherwise the generic failure string is used.
      val msg = json?.optString("error").orEmpty().ifBlank { context.getString(R.string.mkt_promote_fail) }
      mktToast.value = msg
    }
  }
}

private fun doCancel(
  scope: CoroutineScope,
  context: Context,
  cancelTarget: MutableState<CorpPromo?>,
  mktToast: MutableState<String>,
  corpMkt: MutableState<CorpMkt>,
  serverMaxRegions: MutableState<Int>,
  promo: CorpPromo
) {
  scope.launch {
    val json = withContext(Dispatchers.IO) { cancelRequest(promo) }
    // The target is cleared whether the cancel succeeds or fails.
    cancelTarget.value = null
    if (json != null && !json.has("error") && json.optBoolean("ok", true)) {
      loadMkt(scope, corpMkt, serverMaxRegions)
    } else {
      val msg = json?.optString("error").orEmpty().ifBlank { context.getString(R.string.mkt_cancel_fail) }
      mktToast.value = msg
    }
  }
}
