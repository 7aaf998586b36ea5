/*
 * Keeps fixed pieces of composable UI content as properties of one singleton object, so each
 * lambda is created once and shared rather than rebuilt at every call site. No entry takes
 * parameters or holds state. Each one resolves a string resource, or the close icon, when it
 * composes and then draws it. Entries with a RowScope receiver can only fill row-scoped content
 * slots, while the plain ones fit any composable slot.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.lorrino.flutter_study.R

/**
 * Because this is an object, its lambdas are created once, when the object is first used, and the
 * same instances are handed out after that.
 */
internal object ComposableSingletonsPublishScreenKt {
  /**
   * The icon's content description comes from the cancel string, so accessibility services
   * announce it. Its tint follows the current theme's onSurface colour, so it changes with the
   * active color scheme.
   */
  val removeTopicIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Close, contentDescription = stringResource(R.string.cancel),
        tint = MaterialTheme.colorScheme.onSurface
    )
  }

  val confirmPublishLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.publish_confirm_title))
  }


  val confirmLaterLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.publish_confirm_later))
  }


  val confirmDialogTitle: @Composable () -> Unit = {
    Text(text = stringResource(R.string.publish_confirm_title))
  }


  val hostDepositPayLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.publish_host_dep_pay))
  }


  val hostDepositLaterLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.publish_host_dep_later))
  }


  val hostDepositDialogTitle: @Composable () -> Unit = {
    Text(text = stringResource(R.string.publish_host_dep_dlg_title))
  }


  val resultOkLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.publish_ok))
  }


  val lambdaNeg1384680957: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.cancel))
  }


  /**
   * This entry sets its font size to 15 sp instead of inheriting the surrounding text style,
   * unlike most entries here.
   */
  val addTopicDialogTitle: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.publish_topic_add),
        fontSize = 15.sp
    )
  }


  val verifyLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.cert_center_action_verify))
  }


  val lambdaNeg419118140: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.cancel))
  }


  val certDialogTitle: @Composable () -> Unit = {
    Text(text = stringResource(R.string.publish_cert_dialog_title))
  }


  val lambda546444677: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.cancel))
  }


  val categorySuggestionDialogTitle: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.publish_cc_title),
        fontSize = 16.sp
    )
  }


  val eduVerifyLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.publish_go_verify))
  }


  val eduCancelLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.cancel))
  }


  val realNameDialogTitle: @Composable () -> Unit = {
    Text(text = stringResource(R.string.publish_need_realname_title))
  }


  /**
   * A 20 sp line height on 13 sp text spaces out wrapped lines of this longer body text. The
   * education body below repeats the same pair.
   */
  val realNameDialogBody: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.publish_need_realname_body),
        fontSize = 13.sp,
        lineHeight = 20.sp
    )
  }


  val realNameVerifyLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.publish_go_verify))
  }


  val realNameCancelLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.cancel))
  }


  val eduDialogTitle: @Composable () -> Unit = {
    Text(text = stringResource(R.string.publish_need_edu_title))
  }


  val eduDialogBody: @Composable () -> Unit = {
    Text(
        text = stringResource(R.string.publish_need_edu_body),
        fontSize = 13.sp,
        lineHeight = 20.sp
    )
  }


  val categorySuggestionOkLabel: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.publish_ok))
  }


}
