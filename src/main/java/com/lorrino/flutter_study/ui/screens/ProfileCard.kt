package com.lorrino.flutter_study.ui.screens

/** 個人卡片 data class */
data class ProfileCard(
    val id: String,
    val title: String,
    val cover: String,
    val emoji: String,
    val price: Double,
    val category: String,
)
