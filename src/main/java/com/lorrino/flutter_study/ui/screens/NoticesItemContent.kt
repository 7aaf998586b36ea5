/*
 * Draws one notice as a NoticeRow and decides what a tap on it opens, using the Context only for
 * the failure toast.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.lorrino.flutter_study.R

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
