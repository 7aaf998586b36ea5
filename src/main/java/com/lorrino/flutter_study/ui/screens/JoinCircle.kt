/*
 * Asks the Api to join the circle by key, and yields null if the call throws.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun joinCircle(circleKey: String): JSONObject? {
    return runCatching { Api.circleJoin(circleKey) }.getOrNull()
}
