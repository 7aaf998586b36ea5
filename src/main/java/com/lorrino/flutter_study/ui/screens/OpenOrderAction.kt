/*
 * Binds one order to a callback, which receives that order's id when invoked.
 */
package com.lorrino.flutter_study.ui.screens

internal class OpenOrderAction(
    private val onOpenOrder: (String) -> Unit,
    private val order: OrderItem
) : Function0<Unit> {
    override fun invoke() {
        onOpenOrder(order.id)
    }
}
