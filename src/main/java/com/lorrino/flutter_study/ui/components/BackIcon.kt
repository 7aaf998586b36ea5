/*
 * The back arrow of the screens that draw their own top bar (service detail), in the bar's
 * foreground colour and read out as "back".
 */
package com.lorrino.flutter_study.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorrino.flutter_study.R

@Composable
fun BackIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back), tint = MaterialTheme.colorScheme.onBackground)
}
