/*
 * Fetches JSON from Api.corpCircleMe and returns null if the call throws.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api

import org.json.JSONObject

internal suspend fun corpCircleReload(): JSONObject? = try {
    Api.corpCircleMe()
} catch (_: Exception) {
    null
}
