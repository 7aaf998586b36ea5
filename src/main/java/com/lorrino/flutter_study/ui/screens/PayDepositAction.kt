/*
 * Click callback that forwards one published item's id, together with the held scope, context and
 * screen states, to payDepositFor.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.MyPublishItem
import kotlinx.coroutines.CoroutineScope

private data class PayDepositAction(
    val publishItem: MyPublishItem,
    val scope: CoroutineScope,
    val depositPayingId: MutableState<String?>,
    val context: Context,
    val toastMsg: MutableState<String?>,
    val reloadTick: MutableState<Int>,
) : () -> Unit {
    /**
     * Only the item's id is passed on, and no other field of the item is read here.
     */
    override fun invoke() {
        payDepositFor(scope, depositPayingId, context, toastMsg, reloadTick, publishItem.id)
    }
}
