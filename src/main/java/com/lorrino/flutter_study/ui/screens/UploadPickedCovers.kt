/*
 * Uploads the picked images one by one off the main thread, appends their URLs to the profile
 * photos, and saves that list. Only on success does it update extras, Session and the cover index.
 * The uploading flag is cleared on every exit.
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

internal suspend fun uploadPickedCovers(
    uris: List<Uri>,
    left: Int,
    context: Context,
    uploading: MutableState<Boolean>,
    extras: MutableState<ProfileExtras>,
    coverIndex: MutableState<Int>
) {
    val urls = mutableListOf<String>()
    // Only the first left uris are uploaded; with left 2 and 5 picks, two are uploaded.
    for (uri in uris.take(left)) {
        val url = withContext(Dispatchers.IO) { uploadImage(context, uri) }
        // Failed or blank uploads are skipped silently, so a partial batch still goes on.
        if (!url.isNullOrBlank()) urls += url
    }
    if (urls.isEmpty()) {
        uploading.value = false
        Toast.makeText(context, R.string.user_profile_photo_fail, Toast.LENGTH_SHORT).show()
        return
    }
    // The list is capped at nine: 7 existing photos plus 4 new ones keeps only the first two new
    // URLs.
    val merged = (extras.value.photos + urls).take(9)
    // Persist the updated photo list to the backend.
    val saved = withContext(Dispatchers.IO) { pickCoversUpdate(merged) }
    uploading.value = false
    // Update the UI only on success; on failure extras stay untouched.
    if (saved != null && !saved.has("error")) {
        extras.value = extras.value.copy(photos = merged)
        // Keep Session in sync with the new photo list.
        Session.updatePhotosAndInterests(merged, Session.interests)
        coverIndex.value = 0
    } else {
        Toast.makeText(context, R.string.user_profile_photo_fail, Toast.LENGTH_SHORT).show()
    }
}
