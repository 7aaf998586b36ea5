/*
 * Settles an optimistic favorite toggle from the server reply: success adopts the server's state,
 * failure reverts it, and a toast reports either outcome.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import org.json.JSONObject

/** 按心愿收藏接口返回结果回显收藏状态与提示(成功取接口 favorited,失败回滚乐观翻转)。 */
private suspend fun toggleFavResult(ok: Boolean, j: JSONObject, next: Boolean,
                                    context: Context,
                                    favSaved: MutableState<Boolean>) {
    if (ok) {
        // A missing favorited field keeps the optimistic value next.
        favSaved.value = j.optBoolean("favorited", next)
        Toast.makeText(context,
            context.getString(if (favSaved.value) R.string.fav_saved else R.string.fav_removed),
            Toast.LENGTH_SHORT).show()
    } else {
        // Because next is the flipped value, !next restores the state from before the flip.
        favSaved.value = !next
        Toast.makeText(context, context.getString(R.string.fav_fail), Toast.LENGTH_SHORT).show()
    }
}
