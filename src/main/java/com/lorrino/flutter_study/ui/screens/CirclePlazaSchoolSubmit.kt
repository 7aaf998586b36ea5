/*
 * Runs the school circle application on the IO dispatcher, then reads the JSON reply into a status
 * message in schoolMsg, and opens the circle when a key comes back.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun submitSchoolCircle(
    applyName: MutableState<String>,
    applyReason: MutableState<String>,
    schoolMsg: MutableState<String>,
    schoolFailed: String,
    schoolCreated: String,
    schoolSubmitted: String,
    onOpenCircle: (String) -> Unit,
) {
    val obj = withContext(Dispatchers.IO) {
        circleSchoolApplyRequest(applyName, applyReason)
    }
    // A null reply gives an empty key here.
    val key = obj?.optString("key").orEmpty()
    // Order matters: a key with no error opens the circle; otherwise a reply that is neither
    // applied nor pending shows its error, then its message, then schoolFailed; anything else
    // counts as submitted.
    when {
        obj == null -> schoolMsg.value = schoolFailed
        key.isNotEmpty() && !obj.has("error") -> {
            schoolMsg.value = schoolCreated
            onOpenCircle(key)
        }
        !obj.optBoolean("applied") && !obj.optBoolean("pending") ->
            schoolMsg.value = obj.optString("error").ifEmpty { obj.optString("message").ifEmpty { schoolFailed } }
        else -> schoolMsg.value = schoolSubmitted
    }
}
