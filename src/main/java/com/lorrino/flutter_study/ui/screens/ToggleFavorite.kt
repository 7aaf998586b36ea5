/*
 * Sends the favorite toggle request on the caller's dispatcher, then switches to the main thread
 * because showFavoriteResult writes Compose state and shows toasts.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.lorrino.flutter_study.data.remote.Api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 收藏/取消收藏：走 Api.favoriteToggle，结果（含失败回滚）切回主线程交给 showFavoriteResult。
 */
suspend fun toggleFavorite(
    activityId: String,
    next: Boolean,
    context: Context,
    favSaved: MutableState<Boolean>
) {
    val r = Api.favoriteToggle("activity", activityId)
    // Any reply that has an error key counts as a failure, whatever else it contains.
    val ok = !r.has("error")
    withContext(Dispatchers.Main) {
        showFavoriteResult(ok, r, next, context, favSaved)
    }
}
