package com.lorrino.flutter_study.ui.screens

/**
 * Immutable value for one invite entry, with data-class equality across all five fields.
 */
data class InviteItem(val name: String, val initial: String, val sceneLabel: String, val active: Boolean, val day: String)
