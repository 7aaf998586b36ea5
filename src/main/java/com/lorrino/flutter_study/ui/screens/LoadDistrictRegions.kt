/*
 * Loads the regions under a city by passing an empty province code with the city's code; failures
 * give null.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun loadDistrictRegions(city: RegionOption): JSONObject? =
    try { Api.corpRegions("", city.code) } catch (e: Exception) { null }
