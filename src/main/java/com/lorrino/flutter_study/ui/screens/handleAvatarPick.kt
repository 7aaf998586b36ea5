/*
 * Uploads the picked image on IO. Only a non-blank URL is then saved as the profile photo. On
 * success it updates the extras state and the session avatar, and it toasts either way.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Session

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Uploads a picked avatar image and saves it as the profile photo. */
internal suspend fun handleAvatarPick(
    context: Context,
    uri: Uri,
    uploading: MutableState<Boolean>,
    extras: MutableState<ProfileExtras>,
) {
    val url = withContext(Dispatchers.IO) { uploadAvatarImage(context, uri) }
    val ok = if (url.isNullOrBlank()) {
        false
    } else {
        val data = withContext(Dispatchers.IO) { fetchUserProfile(url) }
        // A response with an error key counts as a failure even though the call returned.
        data != null && !data.has("error")
    }
    // Cleared before branching, so the flag resets on both the success and the failure toast
    // paths.
    uploading.value = false
    if (ok && url != null) {
        extras.value = extras.value.copy(avatarUrl = url)
        Session.updateAvatar(url)
        Toast.makeText(context, R.string.user_profile_avatar_ok, Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(context, R.string.user_profile_photo_fail, Toast.LENGTH_SHORT).show()
    }
}
