package com.lorrino.flutter_study.ui.screens

/**
 * Immutable display record for one act, compared by value as a data class.
 */
data class HostAct(val id: String, val title: String, val cover: String, val emoji: String, val meta: String)
