/*
 * Holds composable lambdas as vals of a singleton object, so each one is created once and reused
 * by every venue screen. They cover a back icon, empty-state and bottom-spacer list items, and a
 * check-in hint.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the venue screens.
object ComposableSingletonsVenueScreens {
  /**
   * The null content description means screen readers skip the icon, and the auto-mirrored arrow
   * flips in right-to-left layouts.
   */
  val backIcon: @Composable () -> Unit = {
      androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack, null, tint = com.lorrino.flutter_study.ui.theme.TextPrimary)
  }

  /**
   * Its LazyItemScope receiver lets a lazy list use it directly as item content.
   */
  val coachEmptyItem: @Composable androidx.compose.foundation.lazy.LazyItemScope.() -> Unit = {
      VnEmpty("🧑‍🏫", androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.ch_empty_coach), androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.ch_empty_coach_sub))
  }

  /**
   * Leaves 24dp of space at the end of a lazy list.
   */
  val bottomSpacerItem: @Composable androidx.compose.foundation.lazy.LazyItemScope.() -> Unit = {
      androidx.compose.foundation.layout.Spacer(androidx.compose.ui.Modifier.height(24.dp))
  }

  val checkinHint: @Composable () -> Unit = {
      androidx.compose.material3.Text(androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.vn_checkin_hint), fontSize = 12.sp)
  }

  /**
   * The strings resolve at composition, so they follow the current locale.
   */
  val myEmptyItem: @Composable androidx.compose.foundation.lazy.LazyItemScope.() -> Unit = {
      VnEmpty("📋", androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.vn_my_empty), androidx.compose.ui.res.stringResource(com.lorrino.flutter_study.R.string.vn_my_empty_sub))
  }
}
