/*
 * Uploads the chosen images one at a time on the IO dispatcher and adds their URLs to a copy of
 * the image list. The copy is published once, after the loop.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.ImageUpload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun pickImages(uris: List<Uri>, images: MutableState<List<String>>, context: Context, err: MutableState<String>) {
    val list = images.value.toMutableList()
    for (uri in uris) {
        // At most six images are kept
        if (list.size >= 6) break
        val url = withContext(Dispatchers.IO) { uploadImage(context, uri) }
        // A null or blank result sets the error to ImageUpload's last error, or to the fallback
        // text, and the loop moves on.
        if (url == null || url.isBlank()) {
            err.value = ImageUpload.lastError ?: "图片上传失败"
        } else if (!list.contains(url)) {
            list.add(url)
        }
    }
    images.value = list.toList()
}
