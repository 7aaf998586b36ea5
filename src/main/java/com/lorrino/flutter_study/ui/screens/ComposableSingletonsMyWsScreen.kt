/*
 * Supplies one shared back-arrow icon composable, tinted with TextPrimary and given no content
 * description, built once as an object property.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.lorrino.flutter_study.ui.theme.TextPrimary

internal object ComposableSingletonsMyWsScreen {
    val backIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, contentDescription = null, tint = TextPrimary)
    }
}
