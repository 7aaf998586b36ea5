/*
 * Turns a review-eligibility JSON reply into Gate state. Any error key gives a closed gate with a
 * failure message and zero times. Otherwise, missing fields default to closed, an empty reason and
 * zero.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import org.json.JSONObject

internal fun applyGate(r: JSONObject, ctx: Context, gate: MutableState<Gate?>) {
    if (r.has("error")) {
        gate.value = Gate(false, ctx.getString(R.string.review_status_fail), 0, 0)
        return
    }
    gate.value = Gate(
        canReview = r.optBoolean("canReview", false),
        reason = r.optString("reason", ""),
        dueAt = r.optLong("dueAt", 0L),
        remainMs = r.optLong("remainMs", 0L)
    )
}
