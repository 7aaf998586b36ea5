/*
 * Wraps ImageUpload.upload for the image at uri, so any exception it throws reaches callers as
 * null.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.net.Uri
import com.lorrino.flutter_study.data.ImageUpload

/** 上传选中图片, 返回 URL (失败返回 null)。 */
internal suspend fun uploadLicenseImage(
    context: Context,
    uri: Uri,
): String? {
    return try { ImageUpload.upload(context, uri) } catch (e: Exception) { null }
}
