/*
 * Builds a service-card payload from the form state and submits it off the main thread. The
 * outcome goes back through shared states: an error string on failure, onPublished on success, and
 * submitting cleared either way.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun publishServiceCard(
    onPublished: () -> Unit,
    totalTimes: Int,
    price: Double,
    title: MutableState<String>,
    desc: MutableState<String>,
    location: MutableState<String>,
    days: MutableState<Int>,
    visibility: MutableState<String>,
    canCircle: MutableState<Boolean>,
    coachScope: MutableState<String>,
    coachName: MutableState<String>,
    bookingNote: MutableState<String>,
    err: MutableState<String>,
    submitting: MutableState<Boolean>,
) {
    try {
        val payload = JSONObject()
        // Only the title is trimmed; the other text fields are sent exactly as typed.
        payload.put("title", title.value.trim())
        payload.put("desc", desc.value)
        payload.put("location", location.value)
        payload.put("totalTimes", totalTimes)
        payload.put("price", price)
        payload.put("validDays", days.value)
        val requestedVisibility = visibility.value
        // Circle visibility is only kept when the user is allowed to publish to a circle.
        payload.put("visibility", if (requestedVisibility == "circle" && canCircle.value) "circle" else "public")
        payload.put("coachScope", coachScope.value)
        payload.put("coachName", coachName.value)
        payload.put("bookingNote", bookingNote.value)
        // The request runs on the IO dispatcher, and the state updates below happen back on the
        // caller's context.
        val d = withContext(Dispatchers.IO) { createServiceCard(payload) }
        // A reply carrying an "error" key counts as a failure even though no exception was thrown.
        if (d.has("error")) {
            err.value = d.optString("error")
        } else {
            onPublished()
        }
    } catch (e: Exception) {
        err.value = e.message ?: ""
    }
    // This is reached after every branch because any Exception is caught above.
    submitting.value = false
}
