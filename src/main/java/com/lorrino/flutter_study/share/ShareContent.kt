package com.lorrino.flutter_study.share

/** 分享的内容. */
data class ShareContent(
    val kind: ShareKind,
    val id: String,
    val title: String,
    val desc: String = "",
    val cover: String = "",
    val emoji: String = "🎫",
)
