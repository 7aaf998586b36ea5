/*
 * Groups three colors, from, to and soft, into one comparable value.
 */
package com.lorrino.flutter_study.ui.components

import androidx.compose.ui.graphics.Color

data class CertPalette(val from: Color, val to: Color, val soft: Color)
