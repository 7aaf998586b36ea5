/*
 * Sends the chosen district's first value as the hometown, and yields null if the call throws.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import kotlin.Pair
import org.json.JSONObject

internal suspend fun setHometown(d: Pair<String, String>): JSONObject? {
    return runCatching { Api.circleHometownSet(d.first) }.getOrNull()
}
