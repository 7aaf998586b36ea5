/*
 * Click callback that forwards one published item's id, together with the held scope, context and
 * screen states, to payDepositFor.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.MyPublishItem
import com.lorrino.flutter_study.pay.WechatPayManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal data class PayDepositAction(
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

/**
 * 发起人补缴保证金：记下正在付的活动 id，走微信支付；支付回调或拉起失败都交给 payDepositResult
 * （清除 id、提示结果，成功才刷新列表）。
 */
private fun payDepositFor(
    scope: CoroutineScope,
    depositPayingId: MutableState<String?>,
    context: Context,
    toastMsg: MutableState<String?>,
    reloadTick: MutableState<Int>,
    id: String,
) {
    depositPayingId.value = id
    scope.launch {
        val r = WechatPayManager.payHostDeposit(context, id, "DEP${System.currentTimeMillis()}") { ok ->
            scope.launch { payDepositResult(context, ok, depositPayingId, toastMsg, reloadTick) }
        }
        if (r.isFailure) payDepositResult(context, false, depositPayingId, toastMsg, reloadTick)
    }
}
