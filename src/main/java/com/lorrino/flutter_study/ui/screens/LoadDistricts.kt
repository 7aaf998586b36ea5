/*
 * Fetches districts on the IO dispatcher, then stores the pairs built from the response in Compose
 * state.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.Pair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadDistricts(sel: Pair<String, String>, districts: MutableState<List<Pair<String, String>>>) {
    val obj = withContext(Dispatchers.IO) { fetchDistricts(sel) }
    // A failed fetch hands null to pairsOf.
    districts.value = pairsOf(obj)
}
