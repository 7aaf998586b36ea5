/*
 * Sends a circle join verification through Api.circleVerify, reading each field from Compose state
 * and turning any thrown exception into a null result.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun circleJoinVerifyRequest(
    circleKey: String,
    method: MutableState<String>,
    verifyCode: MutableState<String>,
    certNo: MutableState<String>,
    holderName: MutableState<String>,
    note: MutableState<String>,
    images: MutableState<List<String>>,
): JSONObject? = runCatching {
    Api.circleVerify(
        key = circleKey,
        method = method.value,
        verifyCode = verifyCode.value.trim(),
        certNo = certNo.value.trim(),
        name = holderName.value.trim(),
        note = note.value.trim(),
        images = images.value,
    )
}.getOrNull()
