/*
 * Runs the follow or unfollow write on the IO dispatcher and waits for a success flag and an
 * optional message. On success it rereads the follow state into the Compose state, shows a toast
 * and logs the operation. On failure it shows the store's message, or a fallback string.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.FollowStore
import com.lorrino.flutter_study.data.UserProfile
import com.lorrino.flutter_study.data.remote.Api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Applies the follow toggle on IO, then refreshes state and shows a toast. */
internal suspend fun applyFollowToggle(
    context: Context,
    profile: UserProfile,
    phone: String,
    next: Boolean,
    following: MutableState<Boolean>,
) {
    val (success, message) = withContext(Dispatchers.IO) { setFollowingOnIo(context, phone, next) }
    if (success) {
        // The UI state comes from this reread rather than from next, so the toast and the logged
        // label match what isFollowing reports.
        following.value = FollowStore.isFollowing(profile.phone)
        val msg = if (following.value) {
            context.getString(R.string.user_profile_followed_named, profile.name)
        } else {
            context.getString(R.string.user_profile_unfollowed)
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        Api.logOperation(if (following.value) "follow" else "unfollow", phone)
    } else {
        Toast.makeText(
            context,
            message ?: context.getString(R.string.user_profile_op_fail),
            Toast.LENGTH_SHORT
        ).show()
    }
}
