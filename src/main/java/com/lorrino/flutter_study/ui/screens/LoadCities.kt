/*
 * Fetches cities on the IO dispatcher, then stores the pairs built from the response in Compose
 * state.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.Pair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadCities(sel: Pair<String, String>, cities: MutableState<List<Pair<String, String>>>) {
    val obj = withContext(Dispatchers.IO) { fetchCities(sel) }
    // A failed fetch hands null to pairsOf.
    cities.value = pairsOf(obj)
}
