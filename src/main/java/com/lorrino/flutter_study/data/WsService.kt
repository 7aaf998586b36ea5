/*
 * Immutable value for one service listing, carrying price, deposit, coordinates and a raw status
 * code that statusText maps to a Chinese display label.
 */
package com.lorrino.flutter_study.data

data class WsService(
    val id: String,
    val title: String,
    val desc: String,
    val category: String,
    val price: Double,
    val providerPhone: String,
    val providerName: String,
    val guaranteeDeposit: Double,
    val status: String,               // pending_guarantee / active / suspended / closed
    val needReplenish: Boolean,
    val location: String,
    val lat: Double,
    val lng: Double,
    val slots: String = "",
    val gear: String = "",
    val createdAt: Long,
) {
    /**
     * Unknown codes are shown raw rather than failing.
     */
    val statusText get() = when (status) {
        "active" -> "已开通"
        "pending_guarantee" -> "待缴保证金"
        "suspended" -> "已暂停·待补交"
        "closed" -> "已关闭"
        else -> status
    }
}
