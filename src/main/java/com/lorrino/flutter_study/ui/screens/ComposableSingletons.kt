/*
 * Each function emits Material 3 Text read from string resources, so every label follows the
 * device locale. Functions taking a RowScope or ColumnScope receive the calling slot's scope as an
 * ordinary parameter. None of them holds state, so they can be called in any order and recompose
 * independently.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.theme.ErrorRed

// Shared composable content used by the corporate service screen
// (card body, dialog titles and button labels).

@Composable
internal fun CardCertIncludedContent(scope: ColumnScope) { with(scope) {
    // with(scope) makes the caller's ColumnScope the receiver, so this Column is laid out inside
    // the caller's column, and its 14.dp padding insets both texts.
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title uses a fixed ARGB colour rather than a MaterialTheme colour, so it stays the
        // same in light and dark themes.
        Text(
            text = stringResource(R.string.corp_cert_included_title),
            color = Color(0xFF14713C),
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // The 6.dp top padding spaces the description below the title, and its 12sp size sits
        // under the 14sp title.
        Text(
            text = stringResource(R.string.corp_cert_included_desc),
            modifier = Modifier.padding(top = 6.dp),
            color = Color(0xFF31754C),
            fontSize = 12.sp,
        )
    }
} }

@Composable
internal fun RetryButtonText(scope: RowScope) {
    Text(text = stringResource(R.string.common_retry))
}

@Composable
internal fun OkButtonText(scope: RowScope) {
    Text(text = stringResource(R.string.common_ok))
}

@Composable
internal fun CorpTitleText() {
    Text(text = stringResource(R.string.corp_title))
}

@Composable
internal fun MktCancelTitleText() {
    Text(text = stringResource(R.string.mkt_cancel_title))
}
@Composable
internal fun CancelConfirmButtonText(scope: RowScope) {
    // ErrorRed sets the confirm label apart from the plain cancel label shown beside it.
    Text(
        text = stringResource(R.string.mkt_cancel_confirm),
        color = ErrorRed,
    )
}
@Composable
internal fun CancelButtonText(scope: RowScope) {
    Text(text = stringResource(R.string.cancel))
}
@Composable
internal fun MktPickTitleText() {
    Text(text = stringResource(R.string.mkt_pick_title))
}
@Composable
internal fun PickCancelButtonText(scope: RowScope) {
    Text(text = stringResource(R.string.cancel))
}
@Composable
internal fun MktRegionTitleText() {
    Text(text = stringResource(R.string.mkt_region_title))
}
@Composable
internal fun MktRegionConfirmButtonText(scope: RowScope) {
    Text(text = stringResource(R.string.mkt_region_confirm))
}
/**
 * CancelButtonText, PickCancelButtonText and this function all show R.string.cancel, so editing
 * that resource changes all three labels.
 */
@Composable
internal fun RegionCancelButtonText(scope: RowScope) {
    Text(text = stringResource(R.string.cancel))
}
