/*
 * Asks the server to cancel promotion p by its id, mapping any exception to null.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun cancelCorpPromotion(p: CorpPromo): JSONObject? =
    try { Api.corpPromotionCancel(p.id) } catch (e: Exception) { null }
