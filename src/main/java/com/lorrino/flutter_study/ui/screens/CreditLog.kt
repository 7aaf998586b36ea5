/*
 * Holds one credit history entry with its change, values before and after, note and creation time.
 */
package com.lorrino.flutter_study.ui.screens

data class CreditLog(
    val title: String,
    val delta: Int,
    val before: Int,
    val after: Int,
    val note: String,
    val createdAt: Long,
)
