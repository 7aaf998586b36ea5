/*
 * Sends a like toggle for a post, then updates the Compose like state on the main thread. The
 * server's values win on success, and otherwise the local change is undone.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// —— 点赞：失败回滚本地状态；成功则以服务端返回的 liked/likes 校正。
internal suspend fun likePost(
    post: Post, next: Boolean,
    context: Context,
    liked: MutableState<Boolean>,
    likeCount: MutableState<Int>,
    toast: MutableState<String?>,
) {
    val r = Api.postLike(post.id)
    // Any error key in the response counts as failure, whatever else it holds.
    val ok = !r.has("error")
    withContext(Dispatchers.Main) {
        if (ok) {
            liked.value = r.optBoolean("liked", next)
            likeCount.value = r.optInt("likes", likeCount.value)
        } else {
            liked.value = !next
            // Undoes the caller's count step: next=true with 5 likes goes back to 4.
            likeCount.value = (likeCount.value + (if (next) -1 else 1))
            toast.value = context.getString(R.string.fav_fail)
        }
    }
}
