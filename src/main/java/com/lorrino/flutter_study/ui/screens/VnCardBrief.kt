package com.lorrino.flutter_study.ui.screens

// ====================== 数据模型 ======================

/** 售卡列表项. */
internal data class VnCardBrief(
    val cardId: String,
    val title: String,
    val cover: String,
    val totalTimes: Int,
    val price: Double,
    val pricePerTime: Double,
)
