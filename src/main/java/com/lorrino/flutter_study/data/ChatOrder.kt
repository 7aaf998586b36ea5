/*
 * Holds the order card payload of a chat message and maps its status code to a display label.
 */
package com.lorrino.flutter_study.data

/** 消息里的「活动订单卡片」载荷。 */
data class ChatOrder(
    val activityId: String = "",
    val signupId: String = "",
    val title: String = "",
    val emoji: String = "🎫",
    val dateText: String = "",
    val place: String = "",
    val price: Double = 0.0,
    /** 订单状态：paid | pending | done | refunded */
    val status: String = "",
) {
    /**
     * Any unknown or empty status falls back to the signed-up label, so status "" shows 已报名.
     */
    val statusText: String
        get() = when (status) {
            "paid" -> "已支付"; "pending" -> "待支付"; "done" -> "已完成"; "refunded" -> "已退款"; else -> "已报名"
        }
}
