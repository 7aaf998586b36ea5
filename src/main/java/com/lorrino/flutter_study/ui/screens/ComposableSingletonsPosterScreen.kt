/*
 * Keeps one shared back-arrow icon lambda for the poster screen, tinted with the surrounding
 * theme's onSurface colour and labelled with a localized description read at composition.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.lorrino.flutter_study.R

object ComposableSingletonsPosterScreen {
    /**
     * This is a separate instance from the post detail back icon, even though the content is the
     * same.
     */
    internal val posterBackIcon: @Composable () -> Unit =
        {
          Icon(
              Icons.AutoMirrored.Filled.ArrowBack,
              contentDescription = stringResource(R.string.back),
              tint = MaterialTheme.colorScheme.onSurface,
          )
        }
}
