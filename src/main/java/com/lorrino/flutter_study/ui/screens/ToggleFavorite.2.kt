/*
 * Sends a favorite toggle for the post through Api, then passes the outcome, the response and the
 * requested state `next` to applyFavoriteResult on the main thread.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun toggleFavorite(
    post: Post,
    next: Boolean,
    context: Context,
    saved: MutableState<Boolean>,
    toast: MutableState<String?>,
) {
    val res = Api.favoriteToggle("post", post.id)
    // Any reply containing an "error" key counts as a failure.
    val ok = !res.has("error")
    withContext(Dispatchers.Main) {
        applyFavoriteResult(ok, res, next, context, saved, toast)
    }
}
