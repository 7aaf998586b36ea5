/*
 * Sends the picked target's type and id with the codes of all currently selected regions, in list
 * order, and returns the server's JSON reply, or null when any exception is thrown.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun promoteCorp(
    pick: CorpPick,
    selectedRegions: MutableState<List<RegionOption>>,
): JSONObject? = try {
    val tt = pick.targetType
    val tid = pick.targetId
    val codes = selectedRegions.value.map { it.code }
    Api.corpPromote(tt, tid, codes)
} catch (e: Exception) { null }
