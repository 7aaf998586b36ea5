/*
 * Encodes a non-blank URL into a QR bitmap with qrEncode at 720, and returns null for blank input.
 */
package com.lorrino.flutter_study.ui.screens

import android.graphics.Bitmap

private suspend fun makeQrBitmap(url: String): Bitmap? {
    if (url.isBlank()) {
        return null
    }
    return qrEncode(url, 720)
}
