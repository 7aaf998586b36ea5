/*
 * Groups four strings (label, value, diff and dir) into one private value type.
 */
package com.lorrino.flutter_study.ui.screens

internal data class Metric(
    val label: String,
    val value: String,
    val diff: String,
    val dir: String,
)
