/*
 * Holds one notification record: sender, target, message text, read flag and creation time.
 */
package com.lorrino.flutter_study.ui.screens

internal data class NoticeItem(
    val id: String,
    val type: String,
    val fromPhone: String,
    val fromName: String,
    val targetType: String,
    val targetId: String,
    val text: String,
    val quote: String = "",
    val read: Boolean,
    val createdAt: Long,
)
