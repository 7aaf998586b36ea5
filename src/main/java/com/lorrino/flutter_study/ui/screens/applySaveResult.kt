/*
 * Applies a favorite-save result to the saved flag and picks the toast. The caller decides ok and
 * passes the response.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import org.json.JSONObject

// —— 收藏：成功按服务端返回的 favorited 校正，失败回滚
internal fun applySaveResult(
    ok: Boolean, r: JSONObject, next: Boolean,
    context: Context,
    saved: MutableState<Boolean>,
    toast: MutableState<String?>,
) {
    if (ok) {
        saved.value = r.optBoolean("favorited", next)
        // The toast follows the server's favorited value rather than next, so a mismatch still
        // reports the real state.
        toast.value = context.getString(if (saved.value) R.string.fav_saved else R.string.fav_removed)
    } else {
        saved.value = !next
        toast.value = context.getString(R.string.fav_fail)
    }
}
