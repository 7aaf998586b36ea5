/*
 * Creates a circle with the given name and the trimmed intro text read from createIntro, returning
 * null when the API call throws.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun createCircleRequest(name: String, createIntro: MutableState<String>): JSONObject? = try {
    Api.corpCircleCreate(name, createIntro.value.trim())
} catch (_: Exception) {
    null
}
