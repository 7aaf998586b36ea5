/*
 * Suspend-block form of the pay action for a single order. It runs the WeChat payment, and on
 * every outcome it clears paying and shows a toast. Because it never sets paying to true, the
 * caller must set it before running this block.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.pay.WechatPayManager
import kotlinx.coroutines.CoroutineScope

internal class MyOrderPayRequest(
    private val context: Context,
    private val order: OrderItem,
    private val paying: MutableState<Boolean>,
    private val reloadKey: MutableState<Int>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        WechatPayManager.payOrder(context, order.id, Session.phone) { ok ->
            paying.value = false
            if (ok) {
                Toast.makeText(context, context.getString(R.string.order_pay_success), Toast.LENGTH_SHORT).show()
                // Only success bumps reloadKey, for example 0 to 1.
                reloadKey.value += 1
            } else {
                Toast.makeText(context, context.getString(R.string.order_pay_unfinished), Toast.LENGTH_SHORT).show()
            }
        }.onFailure {
            // A failed Result also clears the flag; the exception message is shown if present.
            paying.value = false
            Toast.makeText(context, it.message ?: context.getString(R.string.order_pay_fail), Toast.LENGTH_LONG).show()
        }
    }
}
