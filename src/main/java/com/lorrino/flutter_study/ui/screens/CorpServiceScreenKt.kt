/*
 * Drives the corp promotion screen's data through Compose MutableState holders. Thin read and
 * write helpers wrap each state, and four loaders fetch JSON and publish the parsed results.
 * loadMkt fills the market summary and the region cap. openPick checks the remaining quota, opens
 * the picker and fills the pick list. openRegionDialog moves a chosen pick into the region dialog
 * and loads provinces, and loadCities then loads cities for a chosen province. Each loader sets
 * its immediate UI state synchronously, then launches on the given scope, runs the request on
 * Dispatchers.IO and writes results back in the scope's context.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

// State readers and writers for the corp service screen, and the loaders that fill
// the market, pick, province and city lists.

private fun readBool2(state: MutableState<Boolean>): Boolean = state.value

private fun writeBool3(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readBool5(state: MutableState<Boolean>): Boolean = state.value

private fun writeBool6(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readPlans8(state: MutableState<List<CorpPlan>>): List<CorpPlan> = state.value

/**
 * Internal, unlike most helpers here, so other files in the module can read this text state.
 */
internal fun readText11(state: MutableState<String>): String = state.value

private fun readBool14(state: MutableState<Boolean>): Boolean = state.value

private fun writeBool15(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readBool17(state: MutableState<Boolean>): Boolean = state.value

private fun writeBool18(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readString20(state: MutableState<String>): String = state.value

private fun readString23(state: MutableState<String>): String = state.value

private fun readString26(state: MutableState<String>): String = state.value

private fun readString29(state: MutableState<String>): String = state.value

private fun readString32(state: MutableState<String>): String = state.value

private fun readString35(state: MutableState<String>): String = state.value

private fun readString38(state: MutableState<String>): String = state.value

private fun readString41(state: MutableState<String>): String = state.value

private fun readBool44(state: MutableState<Boolean>): Boolean = state.value

/**
 * Internal, so other files in the module can set this flag.
 */
internal fun writeBool45(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readBool47(state: MutableState<Boolean>): Boolean = state.value

private fun writeBool48(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readTriple50(state: MutableState<Triple<String, Double, String>>): Triple<String, Double, String> = state.value

private fun readString53(state: MutableState<String>): String = state.value

private fun readMkt56(state: MutableState<CorpMkt?>): CorpMkt? = state.value

private fun readBool59(state: MutableState<Boolean>): Boolean = state.value

private fun writeBool60(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readBool62(state: MutableState<Boolean>): Boolean = state.value

private fun writeBool63(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readPicks65(state: MutableState<List<CorpPick>>): List<CorpPick> = state.value

private fun readBool68(state: MutableState<Boolean>): Boolean = state.value

private fun writeBool69(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readPromo71(state: MutableState<CorpPromo?>): CorpPromo? = state.value

private fun readInt74(state: MutableState<Int>): Int = state.value

private fun writeInt75(state: MutableState<Int>, i: Int) {
    state.value = i
}

private fun readPick77(state: MutableState<CorpPick?>): CorpPick? = state.value

private fun readBool80(state: MutableState<Boolean>): Boolean = state.value

private fun writeBool81(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun readRegions83(state: MutableState<List<RegionOption>>): List<RegionOption> = state.value

private fun readRegions86(state: MutableState<List<RegionOption>>): List<RegionOption> = state.value

private fun readRegions89(state: MutableState<List<RegionOption>>): List<RegionOption> = state.value

/**
 * Internal, so other files in the module can read this region list.
 */
internal fun readRegions92(state: MutableState<List<RegionOption>>): List<RegionOption> = state.value

private fun readRegion95(state: MutableState<RegionOption?>): RegionOption? = state.value

private fun loadMkt(scope: CoroutineScope, mkt: MutableState<CorpMkt?>, regionCap: MutableState<Int>) {
    scope.launch {
        // Only the request runs on the IO dispatcher; the parsing and state writes after it resume
        // on the scope's own dispatcher.
        val d = withContext(Dispatchers.IO) { mktRequest() } as JSONObject?
        if (d == null || d.has("error") || !d.optBoolean("canPromote", false)) {
            // A null reply, an error key, or canPromote absent or false all set the market to
            // null, so no stale quota stays on screen; for example,
            // {"canPromote":false,"quota":{...}} ignores the quota.
            writeMkt57(mkt, null)
            return@launch
        }
        // quota may be absent; the CorpMkt counts below then fall back to 0 through the safe
        // calls.
        val quota = d.optJSONObject("quota")
        val listArr = d.optJSONArray("list")
        val list = mutableListOf<CorpPromo>()
        if (listArr != null) {
            var i = 0
            val n = listArr.length()
            while (i < n) {
                // Entries that are not objects give null here and are skipped, so the list can be
                // shorter than the array.
                val o = listArr.optJSONObject(i)
                if (o != null) {
                    // endAt defaults to 0 when absent and still goes through fmtDay.
                    list.add(CorpPromo(
                        promotionId = o.optString("promotionId"),
                        title       = o.optString("title"),
                        status      = o.optString("status"),
                        statusLabel = o.optString("statusLabel"),
                        endAt       = fmtDay(o.optLong("endAt", 0L)),
                    ))
                }
                i += 1
            }
        }
        // regionCap is written to its own state first and then read back into CorpMkt below, so
        // both hold the same number; a reply without regionCap gives 0 in both.
        writeInt75(regionCap, d.optInt("regionCap", 0))
        // promoDays defaults to 7 when the key is missing, while the quota counts default to 0.
        writeMkt57(mkt, CorpMkt(
            total       = quota?.optInt("total", 0) ?: 0,
            used        = quota?.optInt("used", 0) ?: 0,
            left        = quota?.optInt("left", 0) ?: 0,
            slotLabel   = d.optString("slotLabel", ""),
            promoDays   = d.optInt("promoDays", 7),
            regionCap   = readInt74(regionCap),
            list        = list,
        ))
    }
}

private fun openPick(
    context: Context,
    scope: CoroutineScope,
    mkt: MutableState<CorpMkt?>,
    pickErr: MutableState<String>,
    pickerOpen: MutableState<Boolean>,
    pickLoad: MutableState<Boolean>,
    picks: MutableState<List<CorpPick>>,
) {
    // With no market loaded, the call does nothing, not even setting an error.
    val cur = readMkt56(mkt) ?: return
    // For example, left 0 or below writes the quota-used text to pickErr and keeps the picker
    // closed, while left 2 goes on to open it.
    if (cur.left <= 0) {
        writeString54(pickErr, context.getString(R.string.mkt_quota_used))
        return
    }
    // The picker and loading flag turn on before the launch, so the dialog opens at once in a
    // loading state while the list is fetched.
    writeBool60(pickerOpen, true)
    writeBool63(pickLoad, true)
    scope.launch {
        val d = withContext(Dispatchers.IO) { openPickRequest() } as JSONObject?
        val listArr = d?.optJSONArray("list")
        // A null reply or a missing list leaves this empty, so the picker still ends with an empty
        // list instead of staying in loading.
        val list = mutableListOf<CorpPick>()
        if (listArr != null) {
            var i = 0
            val n = listArr.length()
            while (i < n) {
                val o = listArr.optJSONObject(i)
                if (o != null) {
                    list.add(CorpPick(
                        targetType = o.optString("targetType"),
                        targetId   = o.optString("targetId"),
                        title      = o.optString("title"),
                        category   = o.optString("category"),
                        price      = o.optInt("price", 0),
                        promoting  = o.optBoolean("promoting", false),
                    ))
                }
                i += 1
            }
        }
        // Picks are published before pickLoad clears, so when loading ends the new list is already
        // in place.
        writePicks66(picks, list)
        writeBool63(pickLoad, false)
    }
}

private fun openRegionDialog(
    scope: CoroutineScope,
    regionPick: MutableState<CorpPick?>,
    pickerOpen: MutableState<Boolean>,
    regionDialogOpen: MutableState<Boolean>,
    regionChosen: MutableState<List<RegionOption>>,
    regionProvince: MutableState<RegionOption?>,
    regionCity: MutableState<List<RegionOption>>,
    regionDistrict: MutableState<List<RegionOption>>,
    provList: MutableState<List<RegionOption>>,
    pick: CorpPick,
) {
    // Picks already being promoted are ignored, with no state change and no request.
    if (pick.promoting) return
    writePick78(regionPick, pick)
    writeBool60(pickerOpen, false)
    writeBool81(regionDialogOpen, true)
    // Chosen regions, province, city and district lists are reset before provinces load, so
    // selections from an earlier pick do not carry into this dialog.
    writeRegions93(regionChosen, emptyList())
    writeRegion96(regionProvince, null)
    writeRegions87(regionCity, emptyList())
    writeRegions90(regionDistrict, emptyList())
    scope.launch {
        val d = withContext(Dispatchers.IO) { provinceRequest() } as JSONObject?
        val arr = d?.optJSONArray("provinces")
        val list = mutableListOf<RegionOption>()
        if (arr != null) {
            var i = 0; val n = arr.length()
            while (i < n) {
                val o = arr.optJSONObject(i)
                if (o != null) list.add(RegionOption(o.optString("code"), o.optString("name")))
                i += 1
            }
        }
        // provList is replaced whole; a null reply leaves an empty province list.
        writeRegions84(provList, list)
    }
}

private fun loadCities(
    scope: CoroutineScope,
    regionProvince: MutableState<RegionOption?>,
    regionDistrict: MutableState<List<RegionOption>>,
    regionCity: MutableState<List<RegionOption>>,
    p: RegionOption,
) {
    // Only the district list is cleared here; the city list keeps its previous contents until the
    // request below writes the new one.
    writeRegion96(regionProvince, p)
    writeRegions90(regionDistrict, emptyList())
    scope.launch {
        // The chosen province p is passed to cityRequest, and the parsed cities replace
        // regionCity.
        val d = withContext(Dispatchers.IO) { cityRequest(p) } as JSONObject?
        val arr = d?.optJSONArray("cities")
        val list = mutableListOf<RegionOption>()
        if (arr != null) {
            var i = 0; val n = arr.length()
            while (i < n) {
                val o = arr.optJSONObject(i)
                if (o != null) list.add(RegionOption(o.optString("code"), o.optString("name")))
                i += 1
            }
        }
        writeRegions87(regionCity, list)
    }
}
