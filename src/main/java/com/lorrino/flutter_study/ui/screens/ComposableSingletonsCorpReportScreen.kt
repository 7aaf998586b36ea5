/*
 * Holds fixed composable content for the corp report screen as top-level lambda values: a
 * back-arrow icon, a retry label and an empty-state card body. Each is built once and handed to
 * any slot whose receiver type matches.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.theme.TextTertiary

/**
 * The icon has no visible text, so the contentDescription gives accessibility services a label to
 * announce.
 */
internal val corpReportBackIcon = @Composable {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
}

internal val corpReportRetryText: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.common_retry))
}

/**
 * The ColumnScope receiver lets this fill a column-based content slot such as a card body. The
 * inner Column adds 20dp of padding around both texts.
 */
internal val corpReportEmptyCard: @Composable ColumnScope.() -> Unit = {
    Column(Modifier.padding(20.dp)) {
        Text(
            text = "还没有发布内容",
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // The explanation sits below the bold heading, set apart by 8dp of top padding, a smaller
        // size and the tertiary color.
        Text(
            text = "发布活动或场地 / 达人服务后，这里会有真实的曝光与成交数据。",
            modifier = Modifier.padding(top = 8.dp),
            color = TextTertiary,
            fontSize = 12.sp,
        )
    }
}
