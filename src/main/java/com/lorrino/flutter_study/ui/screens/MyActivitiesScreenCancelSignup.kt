/*
 * Cancels the current session's signup for an activity and reports the result through shared
 * state. The API call runs on the IO dispatcher, and a thrown exception is converted into the same
 * error shape, so one check handles both kinds of failure. On success the local SignupStore entry
 * is dropped before the success message and the tick update.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.SignupStore
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun myActivitiesScreenCancelSignup(
    context: android.content.Context,
    aid: String,
    sid: String,
    toastMsg: MutableState<String?>,
    reloadTick: MutableState<Int>,
) {
    // Failures come back as an object with an "error" field.
    val resp = withContext(Dispatchers.IO) {
        try {
            Api.activityCancelSignup(aid, Session.phone, sid)
        } catch (e: Exception) {
            // A null exception message becomes an empty string, so the error key is still present.
            org.json.JSONObject().put("error", e.message ?: "")
        }
    }
    if (resp.has("error")) {
        myActivitiesScreenSetToast(toastMsg, context.getString(R.string.myact_cancel_fail))
    } else {
        SignupStore.cancel(context, aid)
        myActivitiesScreenSetToast(toastMsg, context.getString(R.string.myact_cancel_ok))
        // Bumps the tick by one, for example from 3 to 4, so each success yields a new value.
        myActivitiesScreenSetReloadTick(reloadTick, myActivitiesScreenReloadTick(reloadTick) + 1)
    }
}
