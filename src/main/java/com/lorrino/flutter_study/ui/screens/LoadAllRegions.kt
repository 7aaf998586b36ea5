/*
 * Requests regions with both the province and city codes left empty; any exception yields null.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun loadAllRegions(): JSONObject? =
    try { Api.corpRegions("", "") } catch (e: Exception) { null }
