/*
 * Holds prebuilt composable content for the settings screen as top-level values: icons, labels,
 * switches, rows and dialog texts that the screen places into its slots. Most of these values only
 * resolve a string resource. Several read the shared Session object when they compose instead of
 * taking parameters. The switches and their rows both write back through Session's update methods,
 * so a row tap and a switch toggle change the same flag. The values typed with a RowScope receiver
 * fit the row-shaped content slots of buttons.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MailOutline
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.BrandPurpleLight
import com.lorrino.flutter_study.ui.theme.SuccessGreen
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary

internal val settingsBackIcon: @Composable () -> Unit = {
	Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = stringResource(R.string.back),
        tint = MaterialTheme.colorScheme.onSurface)
}
/**
 * A blank phone, including one that holds only whitespace, shows the unbound label. Any other
 * value goes through maskPhone, so maskPhone is never given a blank string.
 */
internal val boundPhoneText: @Composable () -> Unit = {
	Text(
        if (Session.phone.isBlank()) stringResource(R.string.account_phone_unbound)
        else maskPhone(Session.phone),
        color = TextTertiary, fontSize = 12.sp)
}
/**
 * Session.certified picks both the text and the color: true gives the verified label in
 * SuccessGreen, and false gives the unverified label in TextTertiary.
 */
internal val realnameStatusText: @Composable () -> Unit = {
	Text(
        if (Session.certified) stringResource(R.string.settings_verified)
        else stringResource(R.string.settings_unverified),
        color = if (Session.certified) SuccessGreen else TextTertiary,
        fontSize = 12.sp
    )
}
/**
 * The Switch keeps no state of its own, so its position comes only from Session.notifyActivity.
 * Each toggle passes the new value straight to Session.updateNotifyActivity.
 */
internal val notifyActivitySwitch: @Composable () -> Unit = {
	val notifyActivity = Session.notifyActivity
    Switch(
        checked = notifyActivity,
        onCheckedChange = { Session.updateNotifyActivity(it) },
        colors = SwitchDefaults.colors(checkedThumbColor = BrandPurple, checkedTrackColor = BrandPurpleLight)
    )
}
/**
 * Works the same way as the activity switch, but for the direct-message flag through
 * Session.updateNotifyDm.
 */
internal val notifyDmSwitch: @Composable () -> Unit = {
	val notifyDm = Session.notifyDm
    Switch(
        checked = notifyDm,
        onCheckedChange = { Session.updateNotifyDm(it) },
        colors = SwitchDefaults.colors(checkedThumbColor = BrandPurple, checkedTrackColor = BrandPurpleLight)
    )
}
/**
 * Lays out two notification rows with a divider between them. Tapping a row sends the negated
 * flag, so notifyDm true sends false. That is the same value the trailing switch would send, so
 * both paths go through one update method.
 */
internal val notifyRows: @Composable () -> Unit = {
	SettingRow(
        title = stringResource(R.string.settings_notify_activity),
        desc = stringResource(R.string.settings_notify_activity_sub),
        onClick = { Session.updateNotifyActivity(!Session.notifyActivity) },
        leadingIcon = Icons.Filled.Notifications,
    ) { notifyActivitySwitch.invoke() }
    GroupDivider()
    SettingRow(
        title = stringResource(R.string.settings_notify_dm),
        desc = stringResource(R.string.settings_notify_dm_sub),
        onClick = { Session.updateNotifyDm(!Session.notifyDm) },
        leadingIcon = Icons.Filled.MailOutline,
    ) { notifyDmSwitch.invoke() }
}
/**
 * Session.teenMode only chooses between the on and off labels; nothing here changes the mode.
 */
internal val teenModeStatusText: @Composable () -> Unit = {
	Text(
        stringResource(if (Session.teenMode) R.string.on else R.string.off),
        color = TextTertiary, fontSize = 12.sp)
}
/**
 * Label for the button that accepts an update.
 */
internal val updateNowText: @Composable RowScope.() -> Unit = {
	Text(stringResource(R.string.update_now))
}
/**
 * Label for the button that defers the update.
 */
internal val updateLaterText: @Composable RowScope.() -> Unit = {
	Text(stringResource(R.string.update_later))
}
/**
 * No progress value is passed, so the Material3 bar runs its indeterminate animation across the
 * full width.
 */
internal val updateProgressBar: @Composable () -> Unit = {
	LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
}
internal val `lambda-11`: @Composable () -> Unit = {
}
internal val `lambda-12`: @Composable () -> Unit = {
}
/**
 * Title and message of the logout confirmation dialog.
 */
internal val logoutDialogTitle: @Composable () -> Unit = {
	Text(stringResource(R.string.settings_logout_dialog_title))
}
internal val logoutDialogText: @Composable () -> Unit = {
	Text(stringResource(R.string.settings_logout_dialog_msg))
}
/**
 * Confirm and cancel labels for that dialog.
 */
internal val logoutConfirmText: @Composable RowScope.() -> Unit = {
	Text(stringResource(R.string.settings_logout_confirm))
}
internal val logoutCancelText: @Composable RowScope.() -> Unit = {
	Text(stringResource(R.string.cancel))
}
/**
 * Title and cancel label of the language picker.
 */
internal val languageDialogTitle: @Composable () -> Unit = {
	Text(stringResource(R.string.language_select))
}
internal val languageCancelText: @Composable RowScope.() -> Unit = {
	Text(stringResource(R.string.cancel))
}
internal val `lambda-19`: @Composable () -> Unit = {
}
/**
 * Warning block for account deletion: a bold heading in the error color, a 6.dp gap, then the
 * description with a 20.sp line height for wrapped lines, all inside 14.dp of padding.
 */
internal val deleteIrreversibleNotice: @Composable () -> Unit = {
	Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(stringResource(R.string.delete_irreversible),
                color = MaterialTheme.colorScheme.error,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(stringResource(R.string.delete_irreversible_desc),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                lineHeight = 20.sp
            )
        }
}
/**
 * This block has no container of its own, so the caller's layout decides how the heading,
 * condition rows and dividers stack. Each ConditionRow gets a constant true, so no account data
 * reaches it.
 */
internal val deleteConditionRows: @Composable () -> Unit = {
	// 三个条件示意（文案固定）
        Text(stringResource(R.string.delete_conditions),
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, bottom = 4.dp),
            color = TextSecondary, fontSize = 12.sp)
        ConditionRow(stringResource(R.string.delete_cond_normal), true)
        GroupDivider()
        ConditionRow(stringResource(R.string.delete_cond_no_order), true)
        GroupDivider()
        ConditionRow(stringResource(R.string.delete_cond_no_activity), true)
}
/**
 * Title, description and OK label of the dialog shown after deletion succeeds.
 */
internal val deleteDoneTitle: @Composable () -> Unit = {
	Text(stringResource(R.string.delete_done_title))
}
internal val deleteDoneText: @Composable () -> Unit = {
	Text(stringResource(R.string.delete_done_desc))
}
internal val deleteDoneOkText: @Composable RowScope.() -> Unit = {
	Text(stringResource(R.string.delete_done_ok))
}
/**
 * Title and OK label of the dialog shown when deletion fails.
 */
internal val deleteFailTitle: @Composable () -> Unit = {
	Text(stringResource(R.string.delete_fail_title))
}
internal val deleteFailOkText: @Composable RowScope.() -> Unit = {
	Text(stringResource(R.string.delete_fail_ok))
}
/**
 * Content for the forgot-PIN notice; the tip uses a 20.sp line height so longer text wraps evenly.
 */
internal val pinForgotTitle: @Composable () -> Unit = {
	Text(stringResource(R.string.teen_pin_forgot))
}
internal val pinForgotTipText: @Composable () -> Unit = {
	Text(stringResource(R.string.teen_pin_forgot_tip), fontSize = 13.sp, lineHeight = 20.sp)
}
internal val pinForgotOkText: @Composable RowScope.() -> Unit = {
	Text(stringResource(R.string.teen_pin_ok))
}
/**
 * Title and the two field labels for setting a teen-mode PIN. The input field and the confirm
 * field are labeled separately.
 */
internal val pinSetTitle: @Composable () -> Unit = {
	Text(stringResource(R.string.teen_pin_set_title))
}
internal val pinSetInputLabel: @Composable () -> Unit = {
	Text(stringResource(R.string.teen_pin_input))
}
internal val pinSetConfirmLabel: @Composable () -> Unit = {
	Text(stringResource(R.string.teen_pin_confirm))
}
/**
 * OK and cancel buttons of the set-PIN dialog.
 */
internal val pinSetOkText: @Composable RowScope.() -> Unit = {
	Text(stringResource(R.string.teen_pin_ok))
}
internal val pinSetCancelText: @Composable RowScope.() -> Unit = {
	Text(stringResource(R.string.teen_pin_cancel))
}
/**
 * Title and input label of the PIN verification dialog.
 */
internal val pinVerifyTitle: @Composable () -> Unit = {
	Text(stringResource(R.string.teen_pin_verify_title))
}
internal val pinVerifyInputLabel: @Composable () -> Unit = {
	Text(stringResource(R.string.teen_pin_input))
}
/**
 * Forgot-PIN link, set at 12.sp so it reads as smaller than the main buttons beside it.
 */
internal val pinForgotLinkText: @Composable RowScope.() -> Unit = {
	Text(stringResource(R.string.teen_pin_forgot), fontSize = 12.sp)
}
/**
 * OK and cancel buttons of the verification dialog.
 */
internal val pinVerifyOkText: @Composable RowScope.() -> Unit = {
	Text(stringResource(R.string.teen_pin_ok))
}
internal val pinVerifyCancelText: @Composable RowScope.() -> Unit = {
	Text(stringResource(R.string.teen_pin_cancel))
}
/**
 * Compact 12.sp label for an unblock button.
 */
internal val unblockText: @Composable RowScope.() -> Unit = {
	Text(stringResource(R.string.block_unblock), fontSize = 12.sp)
}
