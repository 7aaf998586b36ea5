package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.Session

// 圈子消息
data class CircleMessage(
    val id: String,
    val authorPhone: String,
    val authorName: String,
    val authorInitial: String,
    val text: String,
    val attachType: String,
    val attachTitle: String,
    val attachPrice: String,
    val createdAt: Long,
    val essence: Boolean
) {
    // 已登录且作者手机号与当前会话一致时为自己发的消息
    val mine: Boolean get() = Session.phone.isNotEmpty() && authorPhone == Session.phone
}
