/*
 * Sends a review through Api.reviewSubmit, then writes the result into the screen's Compose state
 * on the main thread. It always clears submitting. On success it sets submitted and shows a toast;
 * otherwise it either treats the reply as a duplicate or stores the error text.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun submitReview(
    orderType: String, orderId: String, star: MutableState<Int>,
    picked: MutableState<Set<String>>, text: MutableState<String>,
    anonymous: MutableState<Boolean>, ctx: Context,
    submitting: MutableState<Boolean>, submitted: MutableState<Boolean>,
    errorMsg: MutableState<String?>
) {
    // The picked set becomes a list and the text is trimmed before sending. Every state value is
    // read once here, so later edits do not change this request.
    val r = Api.reviewSubmit(orderType, orderId, star.value, picked.value.toList(),
        text.value.trim(), anonymous.value)
    // State writes and toasts run on Dispatchers.Main, whatever dispatcher the caller used.
    withContext(Dispatchers.Main) {
        submitting.value = false
        if (r.optBoolean("ok")) {
            submitted.value = true
            Toast.makeText(ctx, ctx.getString(R.string.review_submitted), Toast.LENGTH_SHORT).show()
        } else {
            // A reply with no error field falls back to the generic network error message.
            val err = r.optString("error", ctx.getString(R.string.app_network_error))
            // An error containing either marker substring counts as an earlier review. The screen
            // still switches to submitted instead of showing an error.
            if (err.contains("已评价") || err.contains("重复")) {
                // 已评过 → 视为已提交
                submitted.value = true
                Toast.makeText(ctx, ctx.getString(R.string.review_already), Toast.LENGTH_SHORT).show()
            } else errorMsg.value = err
        }
    }
}
