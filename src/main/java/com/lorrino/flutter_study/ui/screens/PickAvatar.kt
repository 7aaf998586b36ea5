/*
 * Uploads a picked image, then saves the returned URL as the avatar. Both network calls run on the
 * IO dispatcher, and the Compose state is updated back on the caller's context. The avatar is
 * saved only after the upload succeeds. avatarUploading is cleared on every path, while avatarUrl
 * and Session change only on an ok reply.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.ImageUpload
import com.lorrino.flutter_study.data.Session
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun pickAvatarUpload(
    context: Context,
    uri: Uri,
    avatarUploading: androidx.compose.runtime.MutableState<Boolean>,
    avatarUrl: androidx.compose.runtime.MutableState<String>,
    avatarEditable: androidx.compose.runtime.MutableState<Boolean>
) {
    val uploaded = withContext(Dispatchers.IO) { ImageUpload.upload(context, uri) }
    if (uploaded == null) {
        avatarUploading.value = false
        // ImageUpload.lastError is shown when it is non-null; otherwise the generic failure text
        // is used.
        Toast.makeText(context, ImageUpload.lastError ?: context.getString(R.string.edit_profile_avatar_fail), Toast.LENGTH_LONG).show()
        return
    }
    val result: JSONObject? = withContext(Dispatchers.IO) { fetchAvatarProfile(uploaded) }
    avatarUploading.value = false
    // A null result or a missing "ok" field both count as failure, because optBoolean defaults to
    // false.
    if (result?.optBoolean("ok", false) == true) {
        avatarUrl.value = uploaded
        Session.updateAvatar(uploaded)
        Toast.makeText(context, R.string.edit_profile_avatar_updated, Toast.LENGTH_SHORT).show()
    } else {
        val err = result?.optString("error").orEmpty().ifBlank { context.getString(R.string.edit_profile_avatar_fail) }
        Toast.makeText(context, err, Toast.LENGTH_LONG).show()
        // Error mentions real-name verification: lock avatar editing
        if (err.contains("实名")) avatarEditable.value = false
    }
}
