package com.lorrino.flutter_study.ui.screens

/**
 * File-private record of one activity signup, with price as a Double and status as text.
 */
internal data class SignupOrder(
    val signupId: String,
    val activityId: String,
    val title: String,
    val emoji: String,
    val dateText: String,
    val place: String,
    val price: Double,
    val status: String,
)
