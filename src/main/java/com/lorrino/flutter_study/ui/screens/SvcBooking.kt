/*
 * Immutable record of one coach booking that holds both the raw status and its display label.
 */
package com.lorrino.flutter_study.ui.screens

data class SvcBooking(
    val bookingId: String,
    val cardOrderId: String,
    val buyerPhone: String,
    val coachName: String,
    val slotStart: Long,
    val slotEnd: Long,
    val note: String,
    val status: String,
    val statusLabel: String,
    val checkedInAt: Long,
)
