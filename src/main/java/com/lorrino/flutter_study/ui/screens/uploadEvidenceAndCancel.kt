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
import com.lorrino.flutter_study.data.remote.ActivityStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

internal suspend fun uploadEvidenceAndCancel(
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

/**
 * 提交发起人取消（原因 key/文案，可带凭证图 url；force 为不可抗力）。成功：收起预览、提示
 * （不可抗力待审核 / 已取消）并刷新；失败：提示后端原因。
 */
internal fun submitHostCancel(
    scope: CoroutineScope, context: Context,
    cancelBusy: MutableState<Boolean>,
    cancelTarget: MutableState<MyPublishItem?>,
    cancelPreview: MutableState<JSONObject?>,
    toastMsg: MutableState<String?>,
    reloadTick: MutableState<Int>,
    aid: String, key: String, label: String, evidence: String?,
    force: Boolean,
) {
    cancelBusy.value = true
    scope.launch {
        val r = hostCancelRequest(aid, key, label, evidence, force)
        cancelBusy.value = false
        if (r.has("error")) {
            toastMsg.value = r.optString("error").ifBlank { context.getString(R.string.myact_host_cancel_fail) }
            return@launch
        }
        cancelTarget.value = null
        cancelPreview.value = null
        toastMsg.value = context.getString(
            if (r.optString("status") == "cancel_pending") R.string.myact_host_cancel_pending else R.string.myact_host_cancel_ok
        )
        reloadTick.value++
        ActivityStore.refresh()
    }
}
