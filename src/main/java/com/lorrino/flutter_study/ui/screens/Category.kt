/*
 * Holds a category's label text with an optional drawable icon id and string resource id.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

internal data class Category(
    val label: String,
    @DrawableRes val iconRes: Int?,
    @StringRes val labelRes: Int? = null
)
