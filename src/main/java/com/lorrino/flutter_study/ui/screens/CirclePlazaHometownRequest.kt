/*
 * Fetches hometown circles from the API, returning null when the call throws.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun circlePlazaHometownRequest(): JSONObject? =
    runCatching { Api.circleHometown() }.getOrNull()
