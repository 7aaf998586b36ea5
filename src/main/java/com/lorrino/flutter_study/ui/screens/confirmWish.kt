/*
 * Sends the owner's confirmation for a wish, then on the main thread clears busy, shows a
 * completion or waiting message, and reloads the wish.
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

/** 愿望方确认:`completed=true` 提示已完成,否则提示服务端消息或等待对方确认。 */
internal suspend fun confirmWish(
    wishId: String,
    context: Context,
    busy: (Boolean) -> Unit,
    scope: CoroutineScope,
    wish: (WsWish?) -> Unit,
    loading: (Boolean) -> Unit,
) {
    val r = Api.wishConfirm(wishId)
    // 修改 Compose 态须切回主线程。
    withContext(Dispatchers.Main) {
        busy(false)
        val msg = if (r.optBoolean("completed", false)) {
            context.getString(R.string.wish_detail_completed)
        } else {
            // A server message is used when the key is present; when the key is absent, the local
            // waiting text is used.
            r.optString("message", context.getString(R.string.svc_order_confirmed_wait))
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        // The reload runs after the toast so the screen refreshes from the server's state.
        reloadWish(scope, wishId, wish, loading, context)
    }
}
