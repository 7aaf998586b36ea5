/*
 * Sends an account deletion request with the entered reason, then ends the submitting state and
 * decides whether the flow counts as done.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun submitDeleteAccount(
    reason: MutableState<String>,
    submitting: MutableState<Boolean>,
    done: MutableState<Boolean>,
) {
    // The network call runs on the IO dispatcher, so the calling coroutine is not blocked.
    val resp = withContext(Dispatchers.IO) {
        Api.deleteAccount(Session.phone, reason.value)
    }
    submitting.value = false
    // Done when the response has ok true and no error key, e.g. {"ok":true} gives true,
    // {"error":"x"} and {} give false.
    done.value = resp.optBoolean("ok", false) && !resp.has("error")
}
