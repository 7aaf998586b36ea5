/*
 * Applies a favorite toggle's server result to favSaved and shows a matching toast.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import org.json.JSONObject

private fun toggleFavResult(
    ok: Boolean,
    r: JSONObject,
    next: Boolean,
    context: Context,
    favSaved: MutableState<Boolean>,
) {
    if (ok) {
        // The server's favorited value wins; if it is absent, the requested state next is kept.
        favSaved.value = r.optBoolean("favorited", next)
        Toast.makeText(
            context,
            context.getString(if (favSaved.value) R.string.fav_saved else R.string.fav_removed),
            Toast.LENGTH_SHORT,
        ).show()
    } else {
        // On failure the flag goes back to the state it had before the toggle.
        favSaved.value = !next
        Toast.makeText(context, context.getString(R.string.fav_fail), Toast.LENGTH_SHORT).show()
    }
}
