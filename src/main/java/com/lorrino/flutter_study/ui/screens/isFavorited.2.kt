/*
 * Checks one post's favorite status on the server. A non-empty ids array means favorited, and any
 * thrown error means not.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.data.remote.Api

private suspend fun isFavorited(post: Post): Boolean {
    return try {
        val d = Api.favoriteStatus("post", listOf(post.id))
        val arr = d.optJSONArray("ids")
        arr != null && arr.length() > 0
    } catch (e: Throwable) { false }
}
