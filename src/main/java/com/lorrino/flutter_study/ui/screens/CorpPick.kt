/*
 * Groups one pick's fields as immutable values with data-class equality and copy.
 */
package com.lorrino.flutter_study.ui.screens

internal data class CorpPick(
    val targetType: String,
    val targetId: String,
    val title: String,
    val category: String,
    val price: Int,
    val promoting: Boolean,
)
