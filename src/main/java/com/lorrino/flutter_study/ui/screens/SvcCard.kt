package com.lorrino.flutter_study.ui.screens

/** 卡项 */
data class SvcCard(
    val cardId: String,
    val title: String,
    val desc: String,
    val cover: String,
    val category: String,
    val location: String,
    val totalTimes: Int,
    val price: Double,
    val pricePerTime: Double,
    val validDays: Int,
    val visibility: String,
    val providerName: String,
    val coachName: String,
    val bookingNote: String,
    val soldCount: Int,
    val isMine: Boolean = false,
)
