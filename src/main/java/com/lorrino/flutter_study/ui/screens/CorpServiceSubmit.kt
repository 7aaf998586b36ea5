/*
 * Sends corporate service data to Api.certPrepare under the fixed type "enterprise_service".
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState

import com.lorrino.flutter_study.data.remote.Api

import org.json.JSONObject

internal suspend fun submitCorpService(
    data: JSONObject,
    levelState: MutableState<String>,
): JSONObject? = try {
    // The level is read from the state at call time, and any exception yields null.
    Api.certPrepare("enterprise_service", levelState.value, data)
} catch (_: Exception) { null }
