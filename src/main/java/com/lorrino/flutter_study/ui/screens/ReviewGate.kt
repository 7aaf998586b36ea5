package com.lorrino.flutter_study.ui.screens

/** 评价入口门禁 */
data class Gate(
    val canReview: Boolean,
    val reason: String,
    val dueAt: Long,
    val remainMs: Long
)
