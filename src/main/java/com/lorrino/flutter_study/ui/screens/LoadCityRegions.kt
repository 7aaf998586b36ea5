/*
 * Loads the regions under a province by passing its code with an empty city code; failures give
 * null.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun loadCityRegions(prov: RegionOption): JSONObject? =
    try { Api.corpRegions(prov.code, "") } catch (e: Exception) { null }
