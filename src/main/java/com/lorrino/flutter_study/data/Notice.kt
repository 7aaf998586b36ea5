package com.lorrino.flutter_study.data

import androidx.compose.ui.graphics.Color

/**
 * 通知中心数据类。
 */
data class Notice(
    val id: String,
    val type: String,           // like / comment / follow / system
    val actorName: String,
    val initial: String,        // 头像文字（actor name 首字）
    val avatarColor: Color,
    val detail: String,
    val time: String,
)
