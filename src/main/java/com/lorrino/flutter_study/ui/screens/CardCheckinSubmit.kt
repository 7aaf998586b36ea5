/*
 * Sends one booking's check-in code on the IO dispatcher. A reply with an "error" field, or a
 * thrown exception, sets err; otherwise the whole reply is stored in done.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun cardCheckinSubmit(
    bookingId: String,
    code: MutableState<String>,
    err: MutableState<String>,
    done: MutableState<JSONObject?>,
    submitting: MutableState<Boolean>,
) {
    try {
        val o = withContext(Dispatchers.IO) { cardCheckinRequest(bookingId, code) }
        if (o.has("error")) {
            err.value = o.optString("error")
        } else {
            done.value = o
        }
    } catch (e: Exception) {
        err.value = e.message ?: ""
    }
    // Reached on every path, so submitting is always cleared.
    submitting.value = false
}
