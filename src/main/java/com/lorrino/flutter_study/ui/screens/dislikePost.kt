/*
 * Sends a dislike toggle and reconciles the Compose dislike state on the main thread. Both failure
 * branches share one rollback and differ only in opening the real-name sheet or showing the error
 * text.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// —— 踩：按服务端返回的 disliked/dislikes 校正。
//     needRealName 优先于 `has("error")` 判断：先回滚并弹实名抽屉，再处理普通错误。
internal suspend fun dislikePost(
    post: Post, next: Boolean,
    disliked: MutableState<Boolean>,
    dislikeCount: MutableState<Int>,
    showNeedCert: MutableState<Boolean>,
    toast: MutableState<String?>,
) {
    val r = Api.postDislike(post.id)
    withContext(Dispatchers.Main) {
        if (r.optBoolean("needRealName", false)) {
            disliked.value = !next
            // Rollback stops at zero: next=true with 0 dislikes stays 0, while next=false with 2
            // becomes 3.
            dislikeCount.value = (dislikeCount.value + (if (!next) 1 else -1)).coerceAtLeast(0)
            showNeedCert.value = true
        } else if (r.has("error")) {
            disliked.value = !next
            dislikeCount.value = (dislikeCount.value + (if (!next) 1 else -1)).coerceAtLeast(0)
            toast.value = r.optString("error")
        } else {
            // Missing fields fall back to the requested state and the current count.
            disliked.value = r.optBoolean("disliked", next)
            dislikeCount.value = r.optInt("dislikes", dislikeCount.value)
        }
    }
}
