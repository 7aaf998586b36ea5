package com.lorrino.flutter_study.ui.screens

/** 教练项. */
internal data class VnCoach(
    val id: String,
    val title: String,
    val cover: String,
    val emoji: String,
    val coachName: String,
    val price: Double,
)
