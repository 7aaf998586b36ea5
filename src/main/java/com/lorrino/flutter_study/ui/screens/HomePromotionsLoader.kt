/*
 * Calls Api.corpHomePromotions and returns null in place of any Exception it throws.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun loadCorpHomePromotions(): JSONObject? =
    try { Api.corpHomePromotions() } catch (e: Exception) { null }
