/*
 * Immutable record spanning startMin to endMin, with label, price, availability and reason.
 */
package com.lorrino.flutter_study.ui.screens

data class VnSlot(
    val startMin: Int, val endMin: Int, val label: String, val price: Double,
    val available: Boolean, val reason: String,
)
