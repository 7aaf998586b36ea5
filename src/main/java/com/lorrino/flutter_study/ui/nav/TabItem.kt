/*
 * One tab: its route, its label resource, and an optional vector or resource icon.
 */
package com.lorrino.flutter_study.ui.nav

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector

internal data class TabItem(
    val route: String,
    @StringRes val labelRes: Int,
    val iconVector: ImageVector? = null,
    val iconRes: Int? = null,
)
