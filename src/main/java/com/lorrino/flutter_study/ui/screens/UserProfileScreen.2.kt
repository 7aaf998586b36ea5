/*
 * Runs the network actions of the user profile screen. Each helper launches a coroutine on the
 * given scope and sends its request on Dispatchers.IO. It then writes the result back into
 * caller-owned Compose MutableState and shows a toast, so the screen re-renders when the state is
 * assigned. Busy flags (uploadingCover, uploadingAvatar) stop a second upload from starting while
 * one is running. After a successful post operation, postOp refreshes the list by calling
 * reloadPosts again.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.UserProfile
import com.lorrino.flutter_study.data.remote.parsePostList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

// ============ 他人帖子列表（只保留该用户自己发的帖）============

private fun CoroutineScope.reloadPosts(
    targetPhone: String,
    posts: MutableState<List<Post>>,
) {
    launch {
        // A null response, or one carrying an "error" key, leaves the current list untouched, so a
        // failed reload keeps the old posts rather than clearing them.
        val json = withContext(Dispatchers.IO) { userPostsResponse(targetPhone) }
        if (json != null && !json.has("error")) {
            // The response may include posts by other authors; only those whose authorPhone equals
            // targetPhone are kept.
            posts.value = parsePostList(json).filter { it.authorPhone == targetPhone }
        }
    }
}

/**
 * 帖子管理操作（置顶/取消置顶/隐藏/取消隐藏/删除）。成功 → toast + 重拉列表；
 * 失败 → toast 服务端错误，没有错误文案时用通用失败提示。
 */
private fun CoroutineScope.postOp(
    context: Context,
    targetPhone: String,
    posts: MutableState<List<Post>>,
    post: Post,
    op: String,
) {
    launch {
        val json = withContext(Dispatchers.IO) { postOpResponse(post, op) }
        // A null response gives an empty err, so both a network failure and an explicit error go
        // to the else branch; success needs a non-null response whose error is blank or absent.
        val err = json?.optString("error").orEmpty()
        if (json != null && err.isBlank()) {
            // Any op other than the four named ones, including "delete", gets the delete success
            // text.
            val tip = when (op) {
                "pin" -> R.string.user_profile_post_pin_ok
                "unpin" -> R.string.user_profile_post_unpin_ok
                "hide" -> R.string.user_profile_post_hide_ok
                "unhide" -> R.string.user_profile_post_unhide_ok
                else -> R.string.user_profile_post_del_ok
            }
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show()
            // 重拉挂在外层 scope 上，不作为本协程的子任务
            this@postOp.reloadPosts(targetPhone, posts)
        } else {
            // Shows the server's error text when it has one, otherwise the generic failure string.
            Toast.makeText(context, err.ifBlank { context.getString(R.string.user_profile_op_fail) }, Toast.LENGTH_SHORT).show()
        }
    }
}

// ============ 封面图选取（最多 9 张）============

private fun pickCoversResult(
    context: Context,
    scope: CoroutineScope,
    uploadingCover: MutableState<Boolean>,
    extras: MutableState<ProfileExtras>,
    coverIndex: MutableState<Int>,
    uris: List<Uri>,
) {
    // An empty pick, or a pick made while an upload is in progress, is ignored without a toast.
    if (uris.isEmpty() || uploadingCover.value) return
    // Remaining slots under the nine-photo cap; with 7 existing photos and 5 picked, room is 2 and
    // only the first 2 URIs are processed.
    val room = 9 - extras.value.photos.size
    if (room <= 0) {
        Toast.makeText(context, R.string.user_profile_cover_limit, Toast.LENGTH_SHORT).show()
        return
    }
    uploadingCover.value = true
    scope.launch {
        val kept = withContext(Dispatchers.IO) {
            // Each image is compressed and uploaded in turn; a URI whose compression or upload
            // returns null is dropped silently, so kept can be shorter than room.
            uris.take(room).mapNotNull { uri ->
                val bytes = compressImageUri(context, uri, 512, 60)
                if (bytes != null) uploadImageBytes(bytes, "image/jpeg") else null
            }
        }
        // Appends to the photos as they are at this moment and caps the list at nine again.
        val next = (extras.value.photos + kept).take(9)
        savePhotos(context, extras, coverIndex, next, R.string.user_profile_photo_add_ok)
        uploadingCover.value = false
    }
}

/** 保存 photos 列表 → 成功写 extras + 本机 Session，封面回到第一张 */
private fun CoroutineScope.savePhotos(
    context: Context,
    extras: MutableState<ProfileExtras>,
    coverIndex: MutableState<Int>,
    photos: List<String>,
    successToast: Int?,
) {
    launch {
        val json = withContext(Dispatchers.IO) { savePhotosResponse(photos) }
        if (json != null && !json.has("error")) {
            // extras and Session change only after the server accepts the list, so both match what
            // was saved.
            extras.value = extras.value.copy(photos = photos)
            Session.updatePhotosAndInterests(photos, Session.interests)
            // Reset to the first photo because the list the index pointed into has changed.
            coverIndex.value = 0
            if (successToast != null) Toast.makeText(context, successToast, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, R.string.user_profile_photo_fail, Toast.LENGTH_SHORT).show()
        }
    }
}

// ============ 关注（未登录时提示登录）============

private fun CoroutineScope.onFollowClick(
    context: Context,
    following: MutableState<Boolean>,
    profile: UserProfile,
    targetPhone: String,
) {
    // Users who are not logged in get a prompt, and no request is sent.
    if (!Session.isLoggedIn) {
        Toast.makeText(context, context.getString(R.string.user_profile_login_follow), Toast.LENGTH_SHORT).show()
        return
    }
    // The direction is fixed at click time, before launching, so the request and the later state
    // assignment agree.
    val willFollow = !following.value
    launch {
        val body = JSONObject().put("sub", targetPhone).toString()
        val json = withContext(Dispatchers.IO) {
            if (willFollow) followRequest("me/follow", body)
            else followRequest("me/unfollow", body)
        }
        // Failures are silent and leave both following and Session as they were.
        if (json == null || json.has("error")) return@launch
        following.value = willFollow
        if (willFollow) Session.follow(targetPhone) else Session.unfollow(targetPhone)
    }
}

private fun onItemSelected(index: Int, selectedIndex: MutableState<Int>) {
    selectedIndex.value = index
}

/**
 * Delete only records the post in deletingPost and sends nothing; every other op goes straight to
 * postOp.
 */
private fun onPostActionOne(op: String, post: Post, posts: MutableState<List<Post>>,
                            targetPhone: String, context: Context, scope: CoroutineScope, deletingPost: MutableState<Post?>) {
    if (op == "delete") {
        deletingPost.value = post
    } else {
        scope.postOp(context, targetPhone, posts, post, op)
    }
}

/**
 * Routes ops the same way as onPostActionOne.
 */
private fun onPostActionTwo(op: String, post: Post, posts: MutableState<List<Post>>,
                            targetPhone: String, context: Context, scope: CoroutineScope, deletingPost: MutableState<Post?>) {
    if (op == "delete") {
        deletingPost.value = post
    } else {
        scope.postOp(context, targetPhone, posts, post, op)
    }
}

// ============ 头像 ============

private fun CoroutineScope.pickAvatarResult(context: Context, uploadingAvatar: MutableState<Boolean>, extras: MutableState<ProfileExtras>, uri: Uri?) {
    val picked = uri ?: return
    // Setting the flag here, before launching, blocks a second pick until uploadAvatar clears it.
    if (uploadingAvatar.value) return
    uploadingAvatar.value = true
    uploadAvatar(context, picked, uploadingAvatar, extras)
}

/**
 * 压成 JPEG → 上传 → 保存资料 → 成功合并进 extras；失败 toast。结束后恢复 loading。
 */
private fun CoroutineScope.uploadAvatar(context: Context, picked: Uri, uploadingAvatar: MutableState<Boolean>, extras: MutableState<ProfileExtras>) {
    launch {
        val ok = withContext(Dispatchers.IO) {
            // Any null step ends the IO block with false, which leads to the failure toast.
            val bytes = compressImageUri(context, picked, 512, 70) ?: return@withContext false
            val url = uploadImageBytes(bytes, "image/jpeg") ?: return@withContext false
            // Sends the current photos and interests along with the new avatar URL, so they are
            // saved together with it.
            val json = saveProfileRequest(url, extras.value.photos, extras.value.interests)
            json != null && !json.has("error")
        }
        if (ok) {
            // The stored avatarUrl is the string of the local picked URI, not the uploaded URL.
            extras.value = extras.value.copy(avatarUrl = picked.toString())
        } else {
            Toast.makeText(context, R.string.user_profile_avatar_fail, Toast.LENGTH_SHORT).show()
        }
        // Cleared on both success and failure.
        uploadingAvatar.value = false
    }
}
