/*
 * Creates a venue when the editing id is blank, including whitespace-only, otherwise updates it
 * with the same payload.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun sendVenue(payload: JSONObject, editingId: MutableState<String>): JSONObject {
    return if (editingId.value.isBlank()) {
        Api.venueCreate(payload)
    } else {
        Api.venueUpdate(payload)
    }
}
