/*
 * Settles the favorite button after a toggle request by writing the shared favSaved state first,
 * then picking the toast text from that written value.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.lorrino.flutter_study.R

import org.json.JSONObject

/**
 * 收藏切换结果 UI 收敛（在主线程上跑）：后端返回 {favorited} 时以其为准，缺省才用 next。
 * 成功给几字 toast、失败整按钮回滚。
 */
fun showFavoriteResult(
    ok: Boolean,
    r: JSONObject,
    next: Boolean,
    context: Context,
    favSaved: MutableState<Boolean>
) {
    if (ok) {
        // Because the toast reads favSaved.value after this write, it follows the server's answer:
        // with next=true but favorited=false, fav_removed is shown.
        favSaved.value = r.optBoolean("favorited", next)
        Toast.makeText(
            context,
            context.getString(
                if (favSaved.value) R.string.fav_saved else R.string.fav_removed
            ),
            Toast.LENGTH_SHORT
        ).show()
    } else {
        // Writing !next sets the state opposite to the requested value.
        favSaved.value = !next
        Toast.makeText(context, context.getString(R.string.fav_fail), Toast.LENGTH_SHORT)
            .show()
    }
}
