/*
 * Uploads an evidence image, then hands the resulting URL to submitHostCancel with force set.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.ImageUpload
import com.lorrino.flutter_study.data.MyPublishItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

private suspend fun uploadEvidenceAndCancel(
    context: Context, aid: String, key: String, label: String,
    cancelBusy: MutableState<Boolean>, uri: Uri,
    toastMsg: MutableState<String?>, scope: CoroutineScope,
    cancelTarget: MutableState<MyPublishItem?>,
    cancelPreview: MutableState<JSONObject?>,
    reloadTick: MutableState<Int>
) {
    // cancelBusy is true only while the upload runs, and it is cleared before the cancel request
    // is submitted.
    cancelBusy.value = true
    // The upload runs on the IO dispatcher, and any exception becomes null, so a thrown error and
    // a blank URL take the same failure path.
    val url = withContext(Dispatchers.IO) {
        try {
            ImageUpload.upload(context, uri)
        } catch (e: Exception) {
            null
        }
    }
    cancelBusy.value = false
    // Without a usable URL, the upload-failure toast is shown and no cancel request is sent.
    if (url.isNullOrBlank()) {
        toastMsg.value = context.getString(R.string.myact_host_cancel_upload_fail)
        return
    }
    submitHostCancel(scope, context, cancelBusy, cancelTarget, cancelPreview, toastMsg, reloadTick, aid, key, label, url, force = true)
}
