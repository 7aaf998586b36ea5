/*
 * Fetches up to 100 circles for the given city, giving null if the call throws.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun circlePlazaListRequest(cityName: String): JSONObject? =
    runCatching { Api.circleList(limit = 100, city = cityName) }.getOrNull()
