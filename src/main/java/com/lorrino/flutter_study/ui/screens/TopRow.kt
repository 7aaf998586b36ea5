/*
 * Immutable per-target totals of views, orders and amountFen, private so visible only within this
 * file.
 */
package com.lorrino.flutter_study.ui.screens

internal data class TopRow(
    val targetType: String,
    val targetId: String,
    val title: String,
    val views: Int,
    val orders: Int,
    val amountFen: Int,
)
