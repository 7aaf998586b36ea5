/*
 * Creates a venue when the editing id is blank, including whitespace-only, otherwise updates it
 * with the same payload.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun sendVenue(payload: JSONObject, editingId: MutableState<String>): JSONObject {
    return if (editingId.value.isBlank()) {
        Api.venueCreate(payload)
    } else {
        Api.venueUpdate(payload)
    }
}

/*
 * Builds a JSON venue payload from the form's state holders, sends it through sendVenue on the IO
 * dispatcher and reports the result with a Toast. The same function covers creating and editing,
 * depending on whether editingId is blank. On success it hides the form and increments tick. On a
 * server error or a thrown exception it only clears submitting and shows the message.
 */
internal suspend fun saveVenue(
    ctx: Context,
    editingId: MutableState<String>,
    fName: MutableState<String>,
    fSport: MutableState<String>,
    fPrice: MutableState<String>,
    fAddress: MutableState<String>,
    fOpen: MutableState<String>,
    fClose: MutableState<String>,
    fSlot: MutableState<Int>,
    fMinH: MutableState<String>,
    fMaxH: MutableState<String>,
    fAdvance: MutableState<String>,
    fCancelH: MutableState<String>,
    fNote: MutableState<String>,
    fDesc: MutableState<String>,
    fVis: MutableState<String>,
    fDays: MutableState<Set<Int>>,
    submitting: MutableState<Boolean>,
    showForm: MutableState<Boolean>,
    tick: MutableState<Int>,
) {
    try {
        val body = JSONObject().apply {
            // venueId is added only when editing; a blank id means a new venue, which also selects
            // the "created" message below.
            if (editingId.value.isNotBlank()) put("venueId", editingId.value)
            put("name", fName.value.trim())
            put("sport", fSport.value.trim())
            // An unparseable or empty price, such as "abc", is sent as 0.0 instead of failing.
            put("pricePerHour", fPrice.value.toDoubleOrNull() ?: 0.0)
            put("address", fAddress.value.trim())
            put("openTime", fOpen.value.trim())
            put("closeTime", fClose.value.trim())
            put("slotMinutes", fSlot.value)
            // Blank or non-numeric fields fall back to fixed defaults: 1 minimum hour, 8 maximum
            // hours, 14 advance days and 24 cancel hours.
            put("minHours", fMinH.value.toIntOrNull() ?: 1)
            put("maxHours", fMaxH.value.toIntOrNull() ?: 8)
            put("advanceDays", fAdvance.value.toIntOrNull() ?: 14)
            put("cancelHours", fCancelH.value.toIntOrNull() ?: 24)
            put("bookingNote", fNote.value.trim())
            put("desc", fDesc.value.trim())
            put("visibility", fVis.value)
            // The set is sorted first, so {5, 1, 3} is sent as [1,3,5].
            put("weekdays", JSONArray(fDays.value.sorted()))
            put("providerName", Session.nickname ?: "")
        }
        val resp = withContext(Dispatchers.IO) {
            sendVenue(body, editingId)
        }
        // submitting is cleared before the error check, so it resets both on a server error and on
        // success.
        submitting.value = false
        if (resp.has("error")) {
            Toast.makeText(ctx, resp.optString("error"), Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(
                ctx,
                if (editingId.value.isBlank()) R.string.vn_created_ok else R.string.vn_save_ok,
                Toast.LENGTH_SHORT,
            ).show()
            showForm.value = false
            tick.value = tick.value + 1
        }
    } catch (e: Exception) {
        submitting.value = false
        // An exception with no message shows an empty Toast.
        Toast.makeText(ctx, e.message ?: "", Toast.LENGTH_LONG).show()
    }
}
