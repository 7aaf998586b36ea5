/*
 * Loads the profile into edit-screen state. It sets saving while Api.userProfile runs on the IO
 * dispatcher, then copies photos, interests and bio from the "user" object into the given states.
 * It shows a failure toast if remoteOk is still false afterwards.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadEditProfile(
    context: Context,
    saving: MutableState<Boolean>,
    photos: MutableState<List<String>>,
    interests: MutableState<List<String>>,
    bio: MutableState<String>,
    remoteOk: MutableState<Boolean>
) {
    saving.value = true
    // Any exception becomes null, so a failed call skips the copy below.
    val data = withContext(Dispatchers.IO) { runCatching { Api.userProfile() }.getOrNull() }
    data?.optJSONObject("user")?.let { user ->
        val p = user.optJSONArray("photos")
        val i = user.optJSONArray("interests")
        // Blank entries are dropped, and a missing array leaves the current list untouched.
        if (p != null) photos.value = (0 until p.length()).map { p.optString(it) }.filter { it.isNotBlank() }
        if (i != null) interests.value = (0 until i.length()).map { i.optString(it) }.filter { it.isNotBlank() }
        bio.value = user.optString("bio", "")
        remoteOk.value = true
    }
    saving.value = false
    if (!remoteOk.value) {
        Toast.makeText(context, R.string.edit_profile_load_fail, Toast.LENGTH_LONG).show()
    }
}
