/*
 * Immutable row data for one conversation list entry; peerPhone defaults to empty and pinned to
 * false.
 */
package com.lorrino.flutter_study.data

import androidx.compose.ui.graphics.Color

data class Conversation(
    val id: String, val name: String, val initial: String, val avatarColor: Color,
    val preview: String, val time: String, val unread: Int, val isOrg: Boolean,
    val peerPhone: String = "",      // 对方手机号
    val pinned: Boolean = false,     // 是否置顶
)
