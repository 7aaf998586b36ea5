package com.lorrino.flutter_study.ui.screens

/** 我的预约项. */
internal data class VnBooking(
    val bookingId: String,
    val venueId: String,
    val venueName: String,
    val cover: String,
    val address: String,
    val sport: String,
    val providerName: String,
    val buyerName: String,
    val contactPhone: String,
    val date: String,
    val timeText: String,
    val hours: Double,
    val amount: Double,
    val paidAmount: Double,
    val status: String,
    val statusLabel: String,
    val canCancel: Boolean,
    val canCheckin: Boolean,
    val cancelHint: String,
)
