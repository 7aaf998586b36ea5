/*
 * Posts text to a circle and returns the JSON reply, or null if the call throws.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api

import org.json.JSONObject

internal suspend fun corpCirclePost(
    cid: String,
    text: String,
): JSONObject? = try {
    Api.corpCirclePost(cid, text)
} catch (_: Exception) {
    null
}
