/*
 * Submits a school circle application with the name and reason read from Compose state and
 * trimmed, and turns any exception from Api.applySchoolCircle into a null result.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun circleSchoolApplyRequest(
    applyName: MutableState<String>,
    applyReason: MutableState<String>,
): JSONObject? = runCatching {
    Api.applySchoolCircle(
        name = applyName.value.trim(),
        reason = applyReason.value.trim(),
    )
}.getOrNull()
