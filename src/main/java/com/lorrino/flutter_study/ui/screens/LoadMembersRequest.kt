/*
 * Fetches the circle member list as JSON, or null if the call throws.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun loadMembersRequest(): JSONObject? = try {
    Api.corpCircleMembers()
} catch (_: Exception) {
    null
}
