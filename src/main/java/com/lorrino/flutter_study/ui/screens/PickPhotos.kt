/*
 * Uploads the picked images one at a time and appends each returned URL to photos. photosUploading
 * is decremented once per item, so a pending count set by the caller drains even when uploads
 * fail. Failures are counted, and a single toast reports them after the loop.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.ImageUpload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun pickPhotosUpload(
    context: Context,
    picked: List<Uri>,
    photoMax: Int,
    photos: androidx.compose.runtime.MutableState<List<String>>,
    photosUploading: androidx.compose.runtime.MutableState<Int>
) {
    var failCount = 0
    var error: String? = null
    for (u in picked) {
        val uploaded = withContext(Dispatchers.IO) { ImageUpload.upload(context, u) }
        if (uploaded.isNullOrBlank()) {
            failCount++
            if (error.isNullOrBlank()) error = ImageUpload.lastError
        } else if (photos.value.size < photoMax) {
            // Successful uploads beyond photoMax are dropped silently and are not counted as
            // failures.
            photos.value = photos.value + uploaded
        }
        // The counter floors at 0; for example, a count of 1 with two picks ends at 0 rather than
        // -1.
        photosUploading.value = (photosUploading.value - 1).coerceAtLeast(0)
    }
    if (failCount > 0) {
        val msg = error?.takeIf { it.isNotBlank() } ?: context.getString(R.string.edit_profile_photos_fail)
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }
}
