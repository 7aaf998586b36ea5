/*
 * Private quota summary with counts, limits and promotions, usable only within this file.
 */
package com.lorrino.flutter_study.ui.screens

internal data class CorpMkt(
    val total: Int,
    val used: Int,
    val left: Int,
    val slotLabel: String,
    val promoDays: Int,
    val regionCap: Int,
    val list: List<CorpPromo>,
)
