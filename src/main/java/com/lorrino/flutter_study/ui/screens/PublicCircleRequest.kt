/*
 * Calls the public-circle endpoint for a code and maps any thrown exception to null.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun publicCircleRequest(code: String): JSONObject? = try {
    Api.corpCirclePublic(code)
} catch (_: Exception) {
    null
}
