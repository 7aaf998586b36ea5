/*
 * Fetches the promotable list and returns null instead of throwing on any exception.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun loadPromotable(): JSONObject? =
    try { Api.corpPromotable() } catch (e: Exception) { null }
