/*
 * Suspends on Api.venueOrderMine with the filter state's value, which is read afresh on every
 * fetch call.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

 internal class VenueMineFetch(private val filter: MutableState<String>) {
    suspend fun fetch(): JSONObject = Api.venueOrderMine(filter.value)
}
