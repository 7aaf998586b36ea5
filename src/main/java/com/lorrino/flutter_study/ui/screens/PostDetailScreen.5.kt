/*
 * Draws one comment of a post as a row whose whole area calls onReply, with the avatar and author
 * name calling onOpenUser with the comment's phone, and a trailing text calling onReport. The
 * Comment fields flow straight into Text and Avatar, and no state is kept here; every action is
 * passed up through the callbacks.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.components.Avatar
import com.lorrino.flutter_study.ui.theme.AccentPink
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.TextTertiary

// Comment row of the post detail screen: one comment with its avatar, author name,
// own-comment tag, time, body and report action.

@Composable
private fun CommentRow(
    comment: Comment,
    onReply: () -> Unit,
    onReport: () -> Unit,
    onOpenUser: (phone: String) -> Unit = {}
) {
    // Top alignment keeps the avatar and the report text level with the first line when a long
    // body wraps to several lines.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onReply) // 点评论 = 回复该评论
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The avatar's click is disabled when the phone is blank, so onOpenUser never gets an
        // empty or blank phone.
        Avatar(
            text = comment.initial,
            color = AccentPink.copy(alpha = 0.8f),
            size = 32.dp,
            modifier = Modifier.clickable(enabled = comment.phone.isNotBlank()) { onOpenUser(comment.phone) }
        )
        Spacer(Modifier.width(10.dp))
        // Weight 1f gives the text column all width left after the avatar, spacers and report
        // text, so a long body wraps instead of pushing the report text out of the row.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // 显示用户名，点击进入用户详情
                Text(
                    text = comment.authorName,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.clickable(enabled = comment.phone.isNotBlank()) {
                        onOpenUser(comment.phone)
                    }
                )
                // 自己的评论打 "我" 标签
                if (comment.mine) {
                    Spacer(Modifier.width(5.dp))
                    // Clip comes before background so the faint purple fill has rounded corners,
                    // and padding comes last so the fill also covers the padding around the label.
                    Text(stringResource(R.string.post_detail_me), fontSize = 9.sp, color = BrandPurple,
                        modifier = Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .background(BrandPurple.copy(alpha = 0.10f))
                            .padding(horizontal = 4.dp, vertical = 1.dp))
                }
                Spacer(Modifier.width(8.dp))
                // timeText is shown exactly as given, with no date formatting in this row.
                Text(comment.timeText, color = TextTertiary, fontSize = 10.sp)
            }
            Spacer(Modifier.height(3.dp))
            Text(
                text = comment.text,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 13.sp,
                lineHeight = 20.sp
            )
        }
        Spacer(Modifier.width(4.dp))
        // Padding is applied after clickable, so the tappable area grows by 8dp in width and 12dp
        // in height beyond the small 10sp label.
        Text(
            text = stringResource(R.string.report_title),
            color = TextTertiary,
            fontSize = 10.sp,
            modifier = Modifier
                .clickable(onClick = onReport)
                .padding(horizontal = 4.dp, vertical = 6.dp)
        )
    }
}
