/*
 * Hands the image uri to ImageUpload and returns its result, with null or a URL.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.net.Uri
import com.lorrino.flutter_study.data.ImageUpload

internal suspend fun uploadImage(context: Context, uri: Uri): String? {
    return ImageUpload.upload(context, uri)
}
