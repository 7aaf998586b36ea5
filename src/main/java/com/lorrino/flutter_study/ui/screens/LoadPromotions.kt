/*
 * Fetches the promotion list and returns null instead of throwing on any exception.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun loadPromotions(): JSONObject? =
    try { Api.corpPromotions() } catch (e: Exception) { null }
