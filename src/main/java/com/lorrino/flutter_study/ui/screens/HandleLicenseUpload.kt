/*
 * Runs the image upload on the IO dispatcher, then updates screen state: it clears the uploading
 * flag, and either shows the hint string as a toast or stores the returned URL.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun handleLicenseUpload(
    context: Context,
    uri: Uri,
    uploading: MutableState<Boolean>,
    toast: MutableState<String?>,
    licenseUrl: MutableState<String>,
) {
    val url = withContext(Dispatchers.IO) {
        uploadLicenseImage(context, uri)
    }
    // Reset before the check, so the flag clears on both failure and success.
    uploading.value = false
    // A blank URL counts as a failure, the same as null.
    if (url.isNullOrBlank()) {
        toast.value = context.getString(R.string.corp_ent_license_hint)
        return
    }
    licenseUrl.value = url
}
