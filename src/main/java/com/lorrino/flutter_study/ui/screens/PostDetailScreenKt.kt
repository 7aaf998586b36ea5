/*
 * Renders one reply under a comment as a single row: a text line built from the author, an
 * optional reply target and the body, with a small report label at the end. Tapping the row calls
 * onReply, and tapping the label calls onReport.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.theme.TextTertiary

// Reply row of a comment: author, optional reply target and text, with a report link.
@Composable
private fun ReplyRow(comment: Comment, onReply: () -> Unit, onReport: () -> Unit) {
    val replyToText = stringResource(R.string.post_detail_reply_to)
    // For example, author "Ann", target "Bo" and text "hi" give "Ann ▸ <reply-to label> @Bo：hi",
    // which uses a full-width colon.
    val displayText = buildString {
        append(comment.authorName)
        // An empty replyToName drops the arrow segment, giving "Ann：hi".
        if (comment.replyToName.isNotEmpty()) {
            append(" ▸ $replyToText @${comment.replyToName}")
        }
        append("：${comment.text}")
    }

    // Top alignment keeps the report label level with the first line when the reply wraps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onReply)
            .padding(vertical = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A weight of 1f gives the text all the width the label leaves, so long replies wrap
        // instead of pushing the label off the row.
        Text(
            text = displayText,
            modifier = Modifier.weight(1f),
            fontSize = 12.sp,
            lineHeight = 18.sp,
            color = MaterialTheme.colorScheme.onSurface
        )
        // Report reply button
        Text(
            text = stringResource(R.string.report_title),
            fontSize = 10.sp,
            color = TextTertiary,
            modifier = Modifier
                .clickable(onClick = onReport)
                .padding(start = 6.dp, top = 4.dp, bottom = 4.dp)
        )
    }
}
