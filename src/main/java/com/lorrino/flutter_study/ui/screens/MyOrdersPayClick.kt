/*
 * Click handler for one order's pay action, used as a plain () -> Unit. It records the order id in
 * payingId, then launches the WeChat payment in payScope; every outcome clears payingId and shows
 * a toast.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.pay.WechatPayManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Marks the order as being paid and starts the WeChat payment for it.
internal class MyOrdersPayClick(
    private val order: OrderItem,
    private val payScope: CoroutineScope,
    private val payingId: MutableState<String>,
    private val context: Context,
    private val reloadKey: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // Set before launching, so whatever reads payingId sees this order as paying until a
        // result arrives.
        payingId.value = order.id
        payScope.launch {
            WechatPayManager.payOrder(context, order.id, Session.phone) { ok ->
                payingId.value = ""
                if (ok) {
                    Toast.makeText(context, context.getString(R.string.order_pay_success), Toast.LENGTH_SHORT).show()
                    // Only a successful payment bumps the counter, for example 3 to 4, so anything
                    // keyed on it sees a new value.
                    reloadKey.value += 1
                } else {
                    Toast.makeText(context, context.getString(R.string.order_pay_unfinished), Toast.LENGTH_SHORT).show()
                }
            }.onFailure {
                // A failed Result also clears payingId, and the toast prefers the exception
                // message over the generic text.
                payingId.value = ""
                Toast.makeText(context, it.message ?: context.getString(R.string.order_pay_fail), Toast.LENGTH_LONG).show()
            }
        }
    }
}
