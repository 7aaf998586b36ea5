/*
 * Holds one promo's id, status, status label and end text as immutable values.
 */
package com.lorrino.flutter_study.ui.screens

internal data class CorpPromo(
    val id: String,
    val title: String,
    val status: String,
    val statusLabel: String,
    val endText: String,
)
