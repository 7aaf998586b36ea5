/*
 * Renders a share sheet as a short list of three tappable options built from one ShareContent. The
 * first two hand the content to ShareManager.shareContentToWechat with different scene numbers.
 * The third sets a remembered flag that swaps the whole sheet for ShareToFriendSheet on the next
 * recomposition. Each option returns a ShareResult, and the click handler turns that result into a
 * toast, a dismissal, or both.
 */
package com.lorrino.flutter_study.share

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.BrandPurplePressed
import com.lorrino.flutter_study.ui.theme.TextTertiary

/**
 * Compose 分享 Sheet 主内容：极简 list。
 * 三项：微信好友 / 朋友圈 / 分享给朋友应用对话。
 */
@Composable
fun ShareSheetContent(
    content: ShareContent,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // Kept across recompositions by remember. Nothing here sets it back to false, so once the
    // friend picker opens, this sheet stays replaced until the caller removes it.
    var showing by remember { mutableStateOf(false) }

    // Returning early skips the list entirely. onDismiss is passed through so the friend sheet can
    // close the same host that this list would have closed.
    if (showing) {
        ShareToFriendSheet(content = content, onDismiss = onDismiss)
        return
    }

    // Pairs each row's text and icon with its action. run returns a ShareResult, so every option
    // reports success and message the same way to the shared click handler.
    data class Opt(
        val label: String,
        val desc: String,
        val icon: ImageVector,
        val run: () -> ShareResult,
    )
    // Built on every recomposition because stringResource can only be read in composable scope.
    // The lambdas capture context and content from this call, so later clicks use the current
    // values.
    val options = listOf(
        Opt(
            label = stringResource(R.string.activity_detail_share_friend),
            desc = stringResource(R.string.activity_detail_share_friend_desc),
            icon = Icons.AutoMirrored.Filled.Send,
        ) {
            // 场景 0：微信会话
            ShareManager.shareContentToWechat(context, ShareManager.SCENE_FRIEND, content)
        },
        Opt(
            label = stringResource(R.string.activity_detail_share_timeline),
            desc = stringResource(R.string.activity_detail_share_timeline_desc),
            icon = Icons.Default.Share,
        ) {
            // 场景 1：朋友圈
            ShareManager.shareContentToWechat(context, ShareManager.SCENE_TIMELINE, content)
        },
        Opt(
            label = stringResource(R.string.share_to_friend),
            desc = stringResource(R.string.chat_share_pick_title),
            icon = Icons.AutoMirrored.Filled.Send,
        ) { ShareResult(true, "").also { showing = true } },
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .padding(bottom = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Fixed sheet heading, centred across the full width.
        Text(
            text = stringResource(R.string.activity_detail_share),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(4.dp))
        // Shows the shared item's title on a single line, ending in an ellipsis when it is too
        // long to fit.
        Text(
            text = content.title,
            color = TextTertiary,
            fontSize = 11.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(16.dp))
        // Rows appear in the list's order, and every row shares one click handler.
        for (opt in options) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .clickable {
                        // The third option writes showing = true inside run. That write is to
                        // snapshot state on the same thread, so the next line already reads true.
                        val r = opt.run()
                        // Stops the friend-picker option from reaching onDismiss. Dismissing here
                        // would close the host before the recomposition could show
                        // ShareToFriendSheet.
                        if (showing) return@clickable
                        // On success, a non-blank reason is shown briefly before the sheet closes.
                        // On failure, the sheet stays open with a long toast so the user can try
                        // another option.
                        if (r.ok) {
                            if (r.reason.isNotBlank()) {
                                Toast.makeText(context, r.reason, Toast.LENGTH_SHORT).show()
                            }
                            onDismiss()
                        } else {
                            Toast.makeText(context, r.reason, Toast.LENGTH_LONG).show()
                        }
                    }
                    .padding(horizontal = 4.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Round badge for the option icon: a corner radius of 18dp is half of the 36dp
                // size, which makes the box a circle.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(RoundedCornerShape(18.dp))
                        .background(BrandPurpleLight),
                    contentAlignment = Alignment.Center,
                ) {
                    // contentDescription is null because the label text beside the icon already
                    // names the action.
                    Icon(
                        imageVector = opt.icon,
                        contentDescription = null,
                        tint = BrandPurplePressed,
                        modifier = Modifier.size(16.dp),
                    )
                }
                Spacer(Modifier.width(12.dp))
                // Stacks the option's label above its smaller grey description.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = opt.label,
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                    )
                    Text(
                        text = opt.desc,
                        color = TextTertiary,
                        fontSize = 11.sp,
                    )
                }
            }
        }
    }
}
