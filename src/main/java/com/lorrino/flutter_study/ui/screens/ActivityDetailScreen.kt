/*
 * Keeps icon and label contents as top-level composable lambdas that screens can pass straight
 * into app-bar or button slots; each one reads its string and theme colour only when it is
 * composed.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.lorrino.flutter_study.R

/**
 * The content description is read by accessibility services, and the onSurface tint follows
 * whichever theme is active when the icon is drawn.
 */
val backIconLambda: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back), tint = MaterialTheme.colorScheme.onSurface) }
val backIconAltLambda: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back), tint = MaterialTheme.colorScheme.onSurface) }
val moreIconLambda: @Composable () -> Unit = { Icon(Icons.Default.MoreVert, stringResource(R.string.chat_cd_more), tint = MaterialTheme.colorScheme.onSurface) }
/**
 * The fixed 13.sp size overrides only the font size of the surrounding text style.
 */
val posterTitleLambda: @Composable () -> Unit = { Text(stringResource(R.string.poster_title), fontSize = 13.sp) }
val reportTextLambda: @Composable () -> Unit = { Text(stringResource(R.string.activity_detail_report), fontSize = 13.sp) }
/**
 * The RowScope receiver lets this fill row content slots, such as a Material 3 Button's, but not
 * plain composable slots.
 */
val viewCheckinTextLambda: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.activity_detail_view_checkin), fontSize = 12.sp) }
