/*
 * Central constants for spacing, corner radius, font size and tab bar sizes, read directly as Dp
 * and TextUnit values.
 */
package com.lorrino.flutter_study.ui.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// 统一的间距、圆角、字号与 TabBar 尺寸。
object MpDimens {
    /**
     * Spacing steps grow by 8 dp, from 8 to 48. Here the Sp prefix means spacing in dp, not sp
     * units.
     */
    val Sp8: Dp = 8.dp

    val Sp16: Dp = 16.dp

    val Sp24: Dp = 24.dp

    val Sp32: Dp = 32.dp

    val Sp40: Dp = 40.dp

    val Sp48: Dp = 48.dp

    /**
     * The radii reuse the 8, 16 and 24 dp spacing values.
     */
    val RSm: Dp = 8.dp

    val RMd: Dp = 16.dp

    val RLg: Dp = 24.dp

    /**
     * Font sizes run from 24 sp down to 10 sp.
     */
    val FsH1: TextUnit = 24.sp

    val FsH2: TextUnit = 20.sp

    val FsH3: TextUnit = 18.sp

    val FsBody: TextUnit = 16.sp

    val FsSm: TextUnit = 14.sp

    val FsXs: TextUnit = 12.sp

    val FsTiny: TextUnit = 10.sp

    val TabBarHeight: Dp = 56.dp

    val TabBarTopPad: Dp = 15.dp

    val TabBarSpace: Dp = 110.dp

    val TabBarPlusSize: Dp = 48.dp

}
