/*
 * Sends the wish arbitration with a fixed dispute reason and the typed text. Then, on the main
 * thread, it ends the busy state, toasts the outcome and reloads the wish details into w and
 * loading.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.WsWish
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 对心愿发起仲裁,提交后结束忙碌态、提示结果并重新加载详情。 */
internal suspend fun arbitrateWish(
    wishId: String, arbText: String,
    context: Context, busy: (Boolean) -> Unit,
    scope: CoroutineScope,
    w: (WsWish?) -> Unit, loading: (Boolean) -> Unit
) {
    val j = Api.wishArbitrate(wishId, "心愿履约争议", arbText)
    withContext(Dispatchers.Main) {
        busy(false)
        // The message field wins over the error field, and the localized submitted text is shown
        // only when both are absent.
        Toast.makeText(context,
            j.optString("message",
                if (j.has("error")) j.getString("error")
                else context.getString(R.string.svc_order_arbitrate_submitted)),
            Toast.LENGTH_SHORT).show()
        reloadWish(scope, wishId, w, loading, context)
    }
}
