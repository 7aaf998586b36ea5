/*
 * Describes one permission entry: label resource, allowed and always flags, and minimum score.
 */
package com.lorrino.flutter_study.ui.screens

data class CreditPerm(
    val key: String,
    val labelRes: Int,
    val allowed: Boolean,
    val always: Boolean,
    val minScore: Int,
)
