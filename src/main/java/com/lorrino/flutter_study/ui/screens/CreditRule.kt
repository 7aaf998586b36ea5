/*
 * Pairs a rule key with its credit delta and display text.
 */
package com.lorrino.flutter_study.ui.screens

data class CreditRule(val key: String, val delta: Int, val text: String)
