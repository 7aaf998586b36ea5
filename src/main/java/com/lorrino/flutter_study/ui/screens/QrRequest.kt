/*
 * Requests an invite QR for the current inviteRole value with true as the second argument, and
 * returns null when the call throws.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun qrRequest(inviteRole: MutableState<String>): JSONObject? = try {
    Api.corpCircleQr(inviteRole.value, true)
} catch (_: Exception) {
    null
}
