package com.lorrino.flutter_study.ui.screens

/** 我的卡项 */
data class SvcMyCard(
    val cardId: String,
    val title: String,
    val price: Double,
    val totalTimes: Int,
    val status: String,
    val statusLabel: String,
    val visibility: String,
    val coachName: String,
    val soldCount: Int,
    val usedCount: Int,
    val releasedRevenue: Double,
)
