/*
 * Decodes a QR code from the image behind a content Uri and returns null on any failure.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri

internal suspend fun corpCirclePickText(context: Context, uri: Uri): String? =
    try {
        // Yields null if the stream can't open or the bitmap fails to decode.
        context.contentResolver.openInputStream(uri)?.use { inputStream ->
            BitmapFactory.decodeStream(inputStream)?.let { bmp -> qrDecode(bmp) }
        }
    } catch (_: Exception) {
        null
    }
