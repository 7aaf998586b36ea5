/*
 * File-private immutable record holding an id, emoji, title, meta text and integer price.
 */
package com.lorrino.flutter_study.ui.screens

internal data class SAct(
    val id: String, val emoji: String, val title: String, val meta: String, val price: Int
)
