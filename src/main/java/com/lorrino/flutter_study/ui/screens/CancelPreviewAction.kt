/*
 * Click callback that forwards the whole published item, with the held scope, context, toast state
 * and cancel-related states, to openCancelPreview.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.MyPublishItem
import com.lorrino.flutter_study.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Data-class equality makes two actions built from equal fields compare equal.
 */
internal data class CancelPreviewAction(
    val publishItem: MyPublishItem,
    val scope: CoroutineScope,
    val cancelTarget: MutableState<MyPublishItem?>,
    val cancelPreview: MutableState<JSONObject?>,
    val cancelBusy: MutableState<Boolean>,
    val context: Context,
    val toastMsg: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        openCancelPreview(scope, cancelTarget, cancelPreview, cancelBusy, context, toastMsg, publishItem)
    }
}

/** 发起人取消：先取退款预览；取到则弹出预览（cancelPreview），取不到则提示并收起。 */
private fun openCancelPreview(
    scope: CoroutineScope,
    cancelTarget: MutableState<MyPublishItem?>,
    cancelPreview: MutableState<JSONObject?>,
    cancelBusy: MutableState<Boolean>,
    context: Context,
    toastMsg: MutableState<String?>,
    item: MyPublishItem,
) {
    cancelTarget.value = item
    cancelPreview.value = null
    cancelBusy.value = true
    scope.launch {
        val r = fetchCancelPreview(item)
        cancelBusy.value = false
        if (r.has("error")) {
            cancelTarget.value = null
            toastMsg.value = r.optString("error").ifBlank { context.getString(R.string.myact_host_cancel_preview_fail) }
        } else {
            cancelPreview.value = r
        }
    }
}
