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
    val type: String = "",           // system = 系统通知会话
    val peerId: String = peerPhone,  // 对方 id（打开主页用）
    val role: String = "",           // 对方角标
    val mention: Boolean = false,    // 有人 @我
    val avatar: String = "",         // 头像图片地址
    val lastMessage: String = preview,
    val lastTime: String = time,
    val isVendor: Boolean = false,   // 供应商会话：点击进聊天
    val isMuted: Boolean = false,    // 免打扰
)
