/*
 * Joins a circle by code, returning null instead of the response when the API call throws.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun joinByCodeRequest(code: String): JSONObject? = try {
    Api.corpCircleJoin(code)
} catch (_: Exception) {
    null
}
