package com.lorrino.flutter_study.data

/** 一条聊天消息。 */
data class ChatMessage(
    val id: String,
    val text: String,
    val fromMe: Boolean,
    val time: String,
    /**
     * text=普通文字 / image=图片 /
     * order=活动订单卡片 / location=位置 / share=分享活动卡片
     */
    val type: String = "text",
    val imageUrl: String = "",
    /** 订单卡片载荷（type=order 时有效）。 */
    val order: ChatOrder? = null,
    /** 位置卡片载荷（type=location 时有效）。 */
    val location: ChatLocation? = null,
    /** 活动分享卡片载荷（type=share 时有效）。 */
    val share: ChatShare? = null,
    /** 是否还在上传中。 */
    val uploading: Boolean = false,
)
