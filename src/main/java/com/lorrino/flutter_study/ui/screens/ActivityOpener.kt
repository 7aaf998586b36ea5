/*
 * Click handler that opens an order's linked activity, doing nothing when the order carries an
 * empty activityId.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.ChatOrder

private class ActivityOpener(
    private val order: ChatOrder,
    private val onOpenActivity: (String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (order.activityId.isNotEmpty()) {
            onOpenActivity(order.activityId)
        }
    }
}
