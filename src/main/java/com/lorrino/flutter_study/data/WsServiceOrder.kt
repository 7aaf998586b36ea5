/*
 * Immutable record of one order on a service, holding buyer and provider details, each side's
 * confirmation flag and a raw status code.
 */
package com.lorrino.flutter_study.data

data class WsServiceOrder(
    val id: String,
    val serviceId: String,
    val title: String,
    val price: Double,
    val status: String,
    val buyerPhone: String,
    val providerPhone: String,
    val buyerName: String,
    val providerName: String,
    val confirmBuyer: Boolean,
    val confirmProvider: Boolean,
    val outTradeNo: String,
    val createdAt: Long,
    val completedAt: Long,
) {
    /**
     * Any unlisted code is returned as is.
     */
    val statusText get() = when (status) {
        "pending_payment" -> "待支付"
        "paid" -> "已支付"
        "doing" -> "确认中"
        "completed" -> "已完成"
        "arbitrating" -> "仲裁中"
        else -> status
    }
}
