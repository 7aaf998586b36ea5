/*
 * Reports the outcome of an unfavourite request with a short toast. On success it also removes the
 * item from the shared favorites list.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R

internal fun favoritesScreenUnfavDone(
    ok: Boolean,
    ctx: Context,
    allState: MutableState<List<FavItem>>,
    item: FavItem,
) {
    if (ok) {
        // An entry is dropped only when both type and id match, so the same id under another type
        // stays.
        favoritesScreenSetAll(
            allState,
            favoritesScreenAll(allState).filterNot { it.type == item.type && it.id == item.id },
        )
        android.widget.Toast
            .makeText(
                ctx,
                ctx.getString(R.string.fav_removed),
                android.widget.Toast.LENGTH_SHORT,
            ).show()
    } else {
        android.widget.Toast
            .makeText(
                ctx,
                ctx.getString(R.string.fav_fail),
                android.widget.Toast.LENGTH_SHORT,
            ).show()
    }
}
