/*
 * Describes one favourited entry with its display text, a missing flag and a creation time.
 */
package com.lorrino.flutter_study.ui.screens

data class FavItem(
    val type: String,
    val id: String,
    val title: String,
    val subtitle: String,
    val emoji: String,
    val missing: Boolean,
    val createdAt: Long
)
