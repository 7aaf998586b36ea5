/*
 * Immutable record of one date, its display label and open flag.
 */
package com.lorrino.flutter_study.ui.screens

data class VnDay(val date: String, val dayLabel: String, val open: Boolean)
