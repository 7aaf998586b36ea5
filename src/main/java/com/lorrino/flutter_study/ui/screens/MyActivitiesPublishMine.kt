/*
 * Wraps the remote publish-mine call so that a failure returns a JSON object instead of throwing.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

// A failed request yields a JSON object carrying only an "error" message.
internal suspend fun publishMineOrError(context: Context): JSONObject = try {
    Api.publishMine()
} catch (e: Exception) {
    // Uses the network-error string when the exception carries no message.
    JSONObject().put("error", e.message ?: context.getString(R.string.myact_net_error))
}
