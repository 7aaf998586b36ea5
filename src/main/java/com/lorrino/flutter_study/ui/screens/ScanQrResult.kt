/*
 * Decodes a QR code from a picked image and publishes the resulting text to a Compose state.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 扫一扫：识别所选图片 Uri 里的二维码。
 *
 * 在 IO 线程跑 `decodeQrFromUri`，状态更新留在调用方协程上；识别不到时写入 [emptyMessage]。
 */
internal suspend fun scanQrResult(
    uri: Uri,
    emptyMessage: String,
    context: Context,
    scanResult: MutableState<String>,
) {
    // The function suspends here until decoding on the IO dispatcher finishes.
    val raw = withContext(Dispatchers.IO) { decodeQrFromUri(context, uri) }
    // The state always receives a non-null string.
    scanResult.value = raw ?: emptyMessage
}
