/*
 * Sends a join request for a circle code and returns null if the call throws.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun confirmJoinRequest(code: String): JSONObject? = try {
    Api.corpCircleJoin(code)
} catch (_: Exception) {
    null
}
