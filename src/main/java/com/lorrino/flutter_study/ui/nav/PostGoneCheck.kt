/*
 * Handles a detail screen whose post is null: it asks the store to load, waits, and leaves only if
 * the post is still missing.
 */
package com.lorrino.flutter_study.ui.nav

import android.content.Context
import android.widget.Toast

import androidx.navigation.NavHostController

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.data.remote.PostStore

import kotlinx.coroutines.delay

/**
 * 进入详情页时找不到帖子：拉一次数据校准，
 * 等待后已出现就别退；仍找不到才轻提示并返回。
 */
internal suspend fun checkPostGone(
    post: Post?,
    postId: String,
    context: Context,
    navController: NavHostController,
) {
    if (post != null) return
    PostStore.refresh()
    delay(1200) // 等待拉取结果后再判定
    // Looks up postId again because the post argument predates the refresh; a hit keeps the user
    // on the screen.
    if (PostStore.find(postId) == null) {
        Toast.makeText(context, context.getString(R.string.feed_post_gone), Toast.LENGTH_SHORT).show()
        navController.popBackStack()
    }
}
