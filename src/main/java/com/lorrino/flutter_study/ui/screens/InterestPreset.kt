package com.lorrino.flutter_study.ui.screens

/**
 * Immutable pair of zh and en strings for one interest preset, compared by value.
 */
data class InterestPreset(val zh: String, val en: String)
