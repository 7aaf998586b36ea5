/*
 * Draws one notice as a NoticeRow and decides what a tap on it opens, using the Context only for
 * the failure toast.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.remote.relativeTime
import com.lorrino.flutter_study.ui.theme.AccentPink
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.FillLight
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary

@Composable
internal fun LazyItemScope.NoticesItemContent(
    items: List<NoticeItem>,
    index: Int,
    onOpenUser: (String) -> Unit,
    ctx: Context,
    onOpenPost: (String) -> Unit,
    onOpenActivity: (String) -> Unit,
) {
    val n = items[index]
    NoticeRow(
        n,
        onClick = {
            when {
                // Follow is checked first, so a follow notice never reaches the target branches,
                // and an empty fromPhone gives the toast. Other notices need a non-empty targetId,
                // or they fall to the final toast.
                n.type == "follow" ->
                    if (n.fromPhone.isNotEmpty()) onOpenUser(n.fromPhone) else
                        Toast.makeText(ctx, ctx.getString(R.string.notice_open_fail), Toast.LENGTH_SHORT).show()
                n.targetType == "post" && n.targetId.isNotEmpty() -> onOpenPost(n.targetId)
                n.targetType == "activity" && n.targetId.isNotEmpty() -> onOpenActivity(n.targetId)
                else -> Toast.makeText(ctx, ctx.getString(R.string.notice_open_fail), Toast.LENGTH_SHORT).show()
            }
        },
    )
}

/** 一条通知：类型图标 · 谁 + 做了什么 · 附带的文字与引用 · 时间；未读带小红点。 */
@Composable
private fun NoticeRow(n: NoticeItem, onClick: () -> Unit) {
    val (emoji, tint) = when (n.type) {
        "like", "favorite" -> "❤" to AccentPink
        "follow" -> "👤" to BrandPurple
        "comment", "reply", "mention", "quote" -> "💬" to BrandPurple
        else -> "🔔" to TextTertiary
    }
    val action = when (n.type) {
        "like" -> R.string.notice_like
        "comment" -> R.string.notice_comment
        "follow" -> R.string.notice_follow
        "favorite" -> R.string.notice_favorite
        "mention" -> R.string.notice_mention
        "reply" -> R.string.notice_reply
        "quote" -> R.string.notice_quote
        else -> null
    }
    Row(
        Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface).clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Box(Modifier.size(40.dp).clip(CircleShape).background(tint.copy(alpha = 0.12f)), contentAlignment = Alignment.Center) {
            Text(emoji, fontSize = 17.sp)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (n.fromName.isNotBlank()) {
                    Text(n.fromName, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.Medium, maxLines = 1)
                    Spacer(Modifier.width(6.dp))
                }
                if (action != null) Text(stringResource(action), color = TextSecondary, fontSize = 13.sp, maxLines = 1)
            }
            if (n.text.isNotBlank()) {
                Text(n.text, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 3.dp))
            }
            if (n.quote.isNotBlank()) {
                Text(n.quote, color = TextTertiary, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 4.dp).clip(RoundedCornerShape(6.dp)).background(FillLight).padding(horizontal = 8.dp, vertical = 4.dp))
            }
            Text(relativeTime(n.createdAt), color = TextTertiary, fontSize = 11.sp, modifier = Modifier.padding(top = 4.dp))
        }
        if (!n.read) Box(Modifier.padding(top = 4.dp).size(7.dp).clip(CircleShape).background(AccentPink))
    }
}
