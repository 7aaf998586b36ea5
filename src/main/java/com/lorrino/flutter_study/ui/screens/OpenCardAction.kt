/*
 * Wraps one order as a no-argument callback that opens its card by cardOrderId.
 */
package com.lorrino.flutter_study.ui.screens

internal class OpenCardAction(private val onOpenCard: (String) -> Unit, private val order: SvcOrder) : () -> Unit {
    override fun invoke() = onOpenCard(order.cardOrderId)
}
