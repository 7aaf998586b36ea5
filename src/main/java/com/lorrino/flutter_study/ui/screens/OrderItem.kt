/*
 * Describes one order for display, with amount and time kept as text.
 */
package com.lorrino.flutter_study.ui.screens

data class OrderItem(
    val id: String,
    val title: String,
    val amount: String,
    val status: String,
    val payMethod: String,
    val timeText: String,
    val outTradeNo: String,
    val type: String = "",
    val depositText: String = "",
    val escrowOnly: Boolean = false,
    val sellerName: String = "",
    val alreadyReviewed: Boolean = false,
)
