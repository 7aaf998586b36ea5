package com.lorrino.flutter_study.ui.screens

// ────────────── 数据模型 ──────────────

data class VnVenue(
    val venueId: String,
    val name: String,
    val sport: String,
    val cover: String,
    val address: String,
    val desc: String,
    val bookingNote: String,
    val pricePerHour: Double,
    val slotMinutes: Int,
    val openMin: Int,
    val closeMin: Int,
    val minHours: Int,
    val maxHours: Int,
    val advanceDays: Int,
    val cancelHours: Int,
    val visibility: String,
    val providerName: String,
    val providerPhone: String,
    val bookedCount: Int,
    val isMine: Boolean,
    val demo: Boolean
)
