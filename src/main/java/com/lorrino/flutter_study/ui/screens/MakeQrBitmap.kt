/*
 * Encodes a non-blank URL into a QR bitmap with qrEncode at 720, and returns null for blank input.
 */
package com.lorrino.flutter_study.ui.screens

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun makeQrBitmap(url: String): Bitmap? {
    if (url.isBlank()) {
        return null
    }
    return qrEncode(url, 720)
}

/** 用 zxing 把文本编成 size×size 的黑白二维码位图（后台线程）；编码失败返回 null。 */
private suspend fun qrEncode(text: String, size: Int): Bitmap? = withContext(Dispatchers.Default) {
    try {
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 1))
        val px = IntArray(size * size) { i -> if (m.get(i % size, i / size)) Color.BLACK else Color.WHITE }
        Bitmap.createBitmap(px, size, size, Bitmap.Config.ARGB_8888)
    } catch (_: Exception) {
        null
    }
}
