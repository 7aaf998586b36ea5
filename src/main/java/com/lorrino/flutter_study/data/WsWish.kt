/*
 * Holds one wish record with its amounts, two-sided confirmation flags and coordinates, and
 * derives display labels from the reward and the status string.
 */
package com.lorrino.flutter_study.data

data class WsWish(
    val id: String,
    val title: String,
    val desc: String,
    val category: String,
    val reward: Double,
    val publisherDeposit: Double,
    val acceptorDeposit: Double,
    val agreedAmount: Double,
    val status: String, // open, accepted_pending, doing, completed, arbitrating, cancelled
    val publisherPhone: String,
    val acceptedBy: String,
    val publisherName: String,
    val acceptedName: String,
    val confirmPublisher: Boolean,
    val confirmAcceptor: Boolean,
    val location: String,
    val lat: Double,
    val lng: Double,
    val expectedTime: String = "",
    val gearTags: List<String> = emptyList(),
    val createdAt: Long
) {
    /**
     * A zero or negative reward counts as free.
     */
    val isFree: Boolean get() = reward <= 0.0
    /**
     * toInt truncates toward zero, so a reward of 12.9 shows as ¥12.
     */
    val bountyText: String get() = if (isFree) "免费互助" else "¥${reward.toInt()}"
    /**
     * Status codes not listed fall through to the else branch and are shown as the raw string.
     */
    val statusText: String get() = when (status) {
        "open" -> "待接单"
        "accepted_pending" -> "已接单·待确认"
        "doing" -> "履约中"
        "completed" -> "已完成"
        "arbitrating" -> "仲裁处理中"
        "cancelled" -> "已取消"
        else -> status
    }
}
