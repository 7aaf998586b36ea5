/*
 * Holds reusable composable lambdas for the post detail screen's icons, labels and dialog texts.
 * Each one is built once as a field of a singleton object and passed to callers as slot content. A
 * lambda reads its string resource, and for icons the theme colour, only when it runs inside a
 * composition, so the text follows the current locale and the tint follows the enclosing
 * MaterialTheme. Lambdas with a RowScope receiver fit slots that run their content inside a Row,
 * such as Material 3 button content; the plain ones fit title, text or icon slots.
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

object ComposableSingletonsPostDetailScreen {
    /**
     * Stored as one lambda instance, so every caller passes the same object and the slot argument
     * stays equal across recompositions; the AutoMirrored arrow flips in right-to-left layouts.
     */
    internal val backIcon: @Composable () -> Unit =
        {
          Icon(
              Icons.AutoMirrored.Filled.ArrowBack,
              contentDescription = stringResource(R.string.back),
              tint = MaterialTheme.colorScheme.onSurface,
          )
        }
    internal val moreIcon: @Composable () -> Unit =
        {
          Icon(
              Icons.Default.MoreVert,
              contentDescription = stringResource(R.string.post_detail_more),
              tint = MaterialTheme.colorScheme.onSurface,
          )
        }
    /**
     * The report title and the block-user label share 13 sp, smaller than the 15 sp mention-pick
     * text.
     */
    internal val reportTitle: @Composable () -> Unit =
        {
          Text(
              stringResource(R.string.report_title),
              fontSize = 13.sp,
          )
        }
    internal val blockUserText: @Composable () -> Unit =
        {
          Text(
              stringResource(R.string.post_detail_block_user),
              fontSize = 13.sp,
          )
        }
    internal val mentionPickText: @Composable () -> Unit =
        {
          Text(
              stringResource(R.string.post_detail_mention_pick),
              fontSize = 15.sp,
          )
        }
    /**
     * The RowScope receiver means this can only be invoked where a RowScope is in scope, so it
     * cannot stand in for the no-receiver lambdas without a type change.
     */
    internal val closeButtonText: @Composable RowScope.() -> Unit =
        {
          Text(
              stringResource(R.string.post_detail_close),
          )
        }
    internal val blockMessageText: @Composable () -> Unit =
        {
          Text(
              stringResource(R.string.post_detail_block_msg),
          )
        }
    internal val blockActionButtonText: @Composable RowScope.() -> Unit =
        {
          Text(
              stringResource(R.string.post_detail_block_action),
          )
        }
    internal val cancelButtonText: @Composable RowScope.() -> Unit =
        {
          Text(
              stringResource(R.string.cancel),
          )
        }
    internal val okButtonText: @Composable RowScope.() -> Unit =
        {
          Text(
              stringResource(R.string.post_detail_ok),
          )
        }
    internal val confirmButtonText: @Composable RowScope.() -> Unit =
        {
          Text(
              stringResource(R.string.confirm),
          )
        }
    internal val needRealnameTitle: @Composable () -> Unit =
        {
          Text(
              stringResource(R.string.publish_need_realname_title),
          )
        }
    internal val needRealnameBody: @Composable () -> Unit =
        {
          Text(
              stringResource(R.string.publish_need_realname_body),
          )
        }
}
