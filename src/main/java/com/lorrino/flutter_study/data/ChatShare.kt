package com.lorrino.flutter_study.data

/** 活动分享卡片载荷。 */
data class ChatShare(
    val kind: String = "activity",
    val id: String = "",
    val title: String = "",
    val desc: String = "",
    val cover: String = "",
    val emoji: String = "🎫",
)
