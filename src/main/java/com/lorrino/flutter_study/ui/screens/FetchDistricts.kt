/*
 * Requests the districts under the selected region's first value from the Api, and yields null if
 * the call throws.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import kotlin.Pair
import org.json.JSONObject

internal suspend fun fetchDistricts(sel: Pair<String, String>): JSONObject? {
    return runCatching { Api.circleRegions("districts", sel.first) }.getOrNull()
}
