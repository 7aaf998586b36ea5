/*
 * Saves the edited profile by sending the trimmed nickname and bio, the avatar URL (null when
 * blank), the photos and the interests to Api.userProfile on the IO dispatcher. When the reply has
 * "ok" set to true, the same values go into Session, a saved toast shows and onBack runs.
 * Otherwise the server's error text, or a fallback string, is shown in a toast.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveEditProfile(
    context: Context,
    onBack: () -> Unit,
    nickname: MutableState<String>,
    bio: MutableState<String>,
    avatarUrl: MutableState<String>,
    photos: MutableState<List<String>>,
    interests: MutableState<List<String>>,
    saving: MutableState<Boolean>
) {
    val result = withContext(Dispatchers.IO) {
        // Exceptions become null, which the check below treats as failure.
        runCatching {
            Api.userProfile(
                nickName = nickname.value.trim(),
                bio = bio.value.trim(),
                avatar = avatarUrl.value.takeIf { it.isNotBlank() },
                photos = photos.value,
                interests = interests.value
            )
        }.getOrNull()
    }
    saving.value = false
    if (result?.optBoolean("ok", false) == true) {
        Session.syncProfile(nickname.value.trim(), bio.value.trim(), avatarUrl.value.takeIf { it.isNotBlank() }, photos.value, interests.value)
        Toast.makeText(context, R.string.edit_profile_saved, Toast.LENGTH_SHORT).show()
        onBack()
    } else {
        // A null result or a blank error falls back to edit_profile_save_fail.
        Toast.makeText(context, result?.optString("error").orEmpty().ifBlank { context.getString(R.string.edit_profile_save_fail) }, Toast.LENGTH_LONG).show()
    }
}
