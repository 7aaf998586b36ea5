package com.lorrino.flutter_study.ui.screens

// 关注 / 粉丝 / 互相关注 共用的卡片模型。
internal data class FollowUser(
    val phone: String,
    val nickName: String,
    val avatar: String,
    val bio: String
)
