/*
 * Click callback that forwards the whole published item, with the held scope, context, toast state
 * and cancel-related states, to openCancelPreview.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.MyPublishItem
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Data-class equality makes two actions built from equal fields compare equal.
 */
private data class CancelPreviewAction(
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
