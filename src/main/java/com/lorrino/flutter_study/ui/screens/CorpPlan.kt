/*
 * Bundles a plan's fields, keeping a numeric price beside its separate display text.
 */
package com.lorrino.flutter_study.ui.screens

internal data class CorpPlan(
    val level: String,
    val name: String,
    val price: Int,
    val priceText: String,
    val tagline: String,
    val features: List<String>,
    val validDays: Int,
)
