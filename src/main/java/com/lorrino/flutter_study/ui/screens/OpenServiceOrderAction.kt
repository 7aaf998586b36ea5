/*
 * Binds one order to the open callback, so invoking it passes that order's id onward.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.WsServiceOrder

internal class OpenServiceOrderAction(private val onOpenOrder: (String)->Unit, private val order: WsServiceOrder) : () -> Unit {
    override fun invoke() { onOpenOrder(order.id) }
}
