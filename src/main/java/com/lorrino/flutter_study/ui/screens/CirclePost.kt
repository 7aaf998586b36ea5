package com.lorrino.flutter_study.ui.screens

// 圈子帖子卡片模型
private data class CirclePost(
    val id: String,
    val authorPhone: String,
    val authorName: String,
    val authorInitial: String,
    val isOrg: Boolean,
    val text: String,
    val cover: String,
    val likes: Int,
    val commentCount: Int,
    val createdAt: Long,
    val mine: Boolean = false
)
