/*
 * Holds one service card order's usage counts, amounts and status, and derives whether it can be
 * booked.
 */
package com.lorrino.flutter_study.ui.screens

/**
 * canBook is true only when status is exactly "active" and the stored remainTimes is above zero.
 */
data class SvcOrder(
    val cardOrderId: String, val cardId: String, val title: String, val providerName: String,
    val totalTimes: Int, val usedTimes: Int, val remainTimes: Int,
    val totalAmount: Double, val perTimeAmount: Double, val pendingAmount: Double,
    val status: String, val statusLabel: String, val validUntil: Long, val canRefund: Boolean,
) { val canBook get() = status == "active" && remainTimes > 0 }
