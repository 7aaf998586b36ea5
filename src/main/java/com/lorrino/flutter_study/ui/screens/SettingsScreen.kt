/*
 * The settings family: Settings (account, notifications, privacy and general rows, language,
 * update check, logout), AccountSecurity, TeenMode and DeleteAccount. Their icons, switches,
 * labels and dialog texts are the ready values of ComposableSingletonsSettingsScreenKt.kt; this
 * file lays them out with the rows they sit in (SettingRow, GroupDivider, ConditionRow).
 */
package com.lorrino.flutter_study.ui.screens

import android.app.Activity
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.AppUpdateInfo
import com.lorrino.flutter_study.data.AppUpdater
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import com.lorrino.flutter_study.i18n.LocaleManager
import com.lorrino.flutter_study.ui.components.GradientButton
import com.lorrino.flutter_study.ui.theme.BrandPurple
import com.lorrino.flutter_study.ui.theme.DividerLight
import com.lorrino.flutter_study.ui.theme.ErrorRed
import com.lorrino.flutter_study.ui.theme.SuccessGreen
import com.lorrino.flutter_study.ui.theme.TextSecondary
import com.lorrino.flutter_study.ui.theme.TextTertiary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** 设置页。 */
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onEditProfile: () -> Unit,
    onAccountSecurity: () -> Unit,
    onVerify: () -> Unit,
    onBlockList: () -> Unit,
    onTeenMode: () -> Unit,
    onContentLog: () -> Unit,
    onHelp: () -> Unit,
    onAbout: () -> Unit,
) {
    // The context serves the toasts, the language read and the Activity restart below. Coroutines
    // started from this scope are cancelled when the screen leaves composition, so a pending
    // update check cannot write state after the page is gone.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // These two are kept as MutableState holders, not delegated vars, because checkUpdate hands
    // the holders themselves to applyUpdateCheck. A snapshot of their values would not do. A
    // non-null updateInfo also turns the version text in the update row purple.
    val updateInfo = remember { mutableStateOf<AppUpdateInfo?>(null) }
    val showUpdateDialog = remember { mutableStateOf(false) }
    // Each flag shows one of the dialogs composed after the page, while it is true.
    var showLanguage by remember { mutableStateOf(false) }
    var showLogout by remember { mutableStateOf(false) }

    // showResult false: a quiet check on opening only keeps the info; a tap reports the outcome.
    fun checkUpdate(showResult: Boolean) {
        // The network call runs on Dispatchers.IO so it stays off the main thread. runCatching
        // turns any thrown error into null, so a failed request takes the same path as a missing
        // reply.
        scope.launch {
            val reply = withContext(Dispatchers.IO) { runCatching { Api.appVersion() }.getOrNull() }
            // A reply that carries an "error" key is treated as no reply at all. Only a reply
            // without that key is handed to AppUpdater.parse.
            val info = reply?.takeUnless { it.has("error") }?.let { AppUpdater.parse(it) }
            // With no info, only showResult reaches the toast helper. Otherwise the remote version
            // is compared with Session.appVersion: remote "1.3" against local "1.2.9" gives true.
            if (info == null) showNoNetworkToast(showResult, context)
            else applyUpdateCheck(isNewerVersion(info.version, Session.appVersion), info, showResult, context, updateInfo, showUpdateDialog)
        }
    }
    // LaunchedEffect(Unit) runs once each time this screen enters composition, not on
    // recomposition. So opening the page does one quiet check, and showResult false keeps it from
    // reporting anything.
    LaunchedEffect(Unit) { checkUpdate(false) }

    SettingsPage(stringResource(R.string.settings_title), onBack) {
        SettingsGroup(R.string.settings_group_account) {
            SettingRow(title = stringResource(R.string.settings_edit_profile), desc = stringResource(R.string.settings_edit_profile_sub), onClick = onEditProfile)
            GroupDivider()
            // A trailing lambda replaces SettingRow's default arrow with the given content, here
            // the bound-phone text.
            SettingRow(title = stringResource(R.string.settings_account_security), desc = stringResource(R.string.settings_account_security_sub), onClick = onAccountSecurity) { boundPhoneText() }
            GroupDivider()
            SettingRow(title = stringResource(R.string.settings_realname), desc = stringResource(R.string.settings_realname_sub), onClick = onVerify) { realnameStatusText() }
        }
        SettingsGroup(R.string.settings_group_notify) { notifyRows() }
        SettingsGroup(R.string.settings_group_privacy) {
            SettingRow(title = stringResource(R.string.settings_block_list), desc = stringResource(R.string.settings_block_list_sub), onClick = onBlockList)
            GroupDivider()
            // This row and its status text both lead to TeenModeScreen through onTeenMode. The
            // status text is drawn by teenModeStatusText.
            SettingRow(title = stringResource(R.string.settings_teen_mode), desc = stringResource(R.string.settings_teen_mode_sub), onClick = onTeenMode) { teenModeStatusText() }
            GroupDivider()
            SettingRow(title = stringResource(R.string.content_log_title), desc = stringResource(R.string.settings_content_log_sub), onClick = onContentLog)
        }
        SettingsGroup(R.string.settings_group_general) {
            // The row only opens the dialog. Its trailing text is read from LocaleManager on each
            // composition, so it always names the language that is saved now.
            SettingRow(title = stringResource(R.string.language_switch_title), onClick = { showLanguage = true }) {
                Text(stringResource(languageLabel(LocaleManager.language(context))), color = TextTertiary, fontSize = 12.sp)
            }
            GroupDivider()
            // A tap runs a loud check (showResult true). The trailing text shows the fetched
            // version in purple once updateInfo is set. Until then it shows the installed version
            // in grey.
            SettingRow(title = stringResource(R.string.settings_check_update), desc = stringResource(R.string.settings_check_update_sub), onClick = { checkUpdate(true) }) {
                Text(
                    updateInfo.value?.version ?: Session.appVersion,
                    color = if (updateInfo.value != null) BrandPurple else TextTertiary, fontSize = 12.sp,
                )
            }
            GroupDivider()
            SettingRow(title = stringResource(R.string.settings_help_feedback), desc = stringResource(R.string.settings_help_feedback_sub), onClick = onHelp)
            GroupDivider()
            SettingRow(title = stringResource(R.string.settings_about), onClick = onAbout)
        }
        // Logging out takes two steps: this button only raises the confirmation dialog.
        TextButton(onClick = { showLogout = true }, modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(stringResource(R.string.settings_logout), color = ErrorRed, fontSize = 15.sp)
        }
        Text(
            stringResource(R.string.settings_footer),
            modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
            color = TextTertiary, fontSize = 11.sp, textAlign = androidx.compose.ui.text.style.TextAlign.Center,
        )
    }

    if (showLanguage) {
        AlertDialog(
            onDismissRequest = { showLanguage = false },
            title = languageDialogTitle,
            text = {
                Column {
                    // These are the three choices offered, in this order. The radio marks
                    // whichever one LocaleManager reports as current.
                    listOf(LocaleManager.SYSTEM, LocaleManager.ZH, LocaleManager.EN).forEach { lang ->
                        Row(
                            Modifier.fillMaxWidth().clickable {
                                // The dialog is closed first. The choice is then saved before
                                // recreate, so that the restarted Activity reads the new language.
                                // If the context is not an Activity, the value is still saved but
                                // nothing restarts.
                                showLanguage = false
                                LocaleManager.setLanguage(context, lang)
                                // MainActivity applies the language in attachBaseContext, so it starts again.
                                (context as? Activity)?.recreate()
                            },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // onClick is null so the radio takes no taps of its own. The whole
                            // row's clickable handles the choice, which gives one touch target per
                            // language.
                            RadioButton(selected = LocaleManager.language(context) == lang, onClick = null)
                            Spacer(Modifier.width(8.dp))
                            Text(stringResource(languageLabel(lang)), modifier = Modifier.padding(vertical = 12.dp))
                        }
                    }
                }
            },
            confirmButton = {},
            dismissButton = { TextButton(onClick = { showLanguage = false }, content = languageCancelText) },
        )
    }

    // Confirming closes the dialog and ends the session. Dismissing changes nothing.
    if (showLogout) {
        AlertDialog(
            onDismissRequest = { showLogout = false },
            title = logoutDialogTitle,
            text = logoutDialogText,
            // Session.isLoggedIn is what AppRoot reads: the login screen replaces the tabs.
            confirmButton = { TextButton(onClick = { showLogout = false; Session.logout() }, content = logoutConfirmText) },
            dismissButton = { TextButton(onClick = { showLogout = false }, content = logoutCancelText) },
        )
    }

    // Copying the state into a local val lets the null check smart-cast it. Both the flag and a
    // non-null info are needed before the dialog is shown.
    val info = updateInfo.value
    if (showUpdateDialog.value && info != null) UpdateDialog(info, onDismiss = { showUpdateDialog.value = false })
}

/** A newer remote version offers to download it; a forced one can't be put off. */
@Composable
private fun UpdateDialog(info: AppUpdateInfo, onDismiss: () -> Unit) {
    // downloading and progress live only as long as this dialog stays in composition. While
    // downloading is true, neither the outside tap nor the back press can close it. With
    // info.force set, it cannot be closed that way at all.
    val context = LocalContext.current
    var downloading by remember { mutableStateOf(false) }
    var progress by remember { mutableIntStateOf(0) }
    AlertDialog(
        onDismissRequest = { if (!info.force && !downloading) onDismiss() },
        properties = DialogProperties(dismissOnClickOutside = !info.force),
        title = { Text(stringResource(R.string.update_title) + " " + info.version) },
        text = {
            Column {
                // In English the English notes are used, falling back to the default notes when
                // they are blank. Any other language uses the default notes directly. If the
                // chosen text is blank, the "what's new" block is left out.
                val notes = if (LocaleManager.isEnglish(context)) info.notesEn.ifBlank { info.notes } else info.notes
                if (notes.isNotBlank()) {
                    Text(stringResource(R.string.update_whats_new), color = TextSecondary, fontSize = 13.sp)
                    Text(notes, fontSize = 13.sp, lineHeight = 20.sp)
                }
                // The percentage comes from onProgress, which sets progress as the download runs.
                // It is only drawn while downloading is true.
                if (downloading) {
                    Spacer(Modifier.height(12.dp))
                    Text(stringResource(R.string.update_downloading) + " $progress%", fontSize = 12.sp, color = TextTertiary)
                    updateProgressBar()
                }
            }
        },
        confirmButton = {
            TextButton(
                enabled = !downloading,
                onClick = {
                    downloading = true
                    AppUpdater.downloadAndInstall(context, info, onProgress = { progress = it }) { ok, err ->
                        downloading = false
                        // The outcome picks one message. Success shows the started text, an err of
                        // exactly "md5" shows the checksum failure, and any other failure shows
                        // the generic download error.
                        val msg = when {
                            ok -> R.string.update_started
                            err == "md5" -> R.string.update_md5_fail
                            else -> R.string.update_download_fail
                        }
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                        // Only success closes the dialog. On failure, downloading has already been
                        // reset, so both buttons are enabled again and the user can retry.
                        if (ok) onDismiss()
                    }
                },
                content = updateNowText,
            )
        },
        dismissButton = if (info.force) null else ({ TextButton(onClick = onDismiss, enabled = !downloading, content = updateLaterText) }),
    )
}

/** Dotted versions compared part by part as numbers: "1.2.0" is newer than "1.1.123". */
private fun isNewerVersion(remote: String, local: String): Boolean {
    // Each dotted part is trimmed and read as an Int, and any part that is not a number counts as
    // 0. So "1.2b" reads as [1, 0] and " 2 " as [2].
    val r = remote.split('.').map { it.trim().toIntOrNull() ?: 0 }
    val l = local.split('.').map { it.trim().toIntOrNull() ?: 0 }
    // The shorter list is padded with zeros, so "1.2" and "1.2.0" compare equal. The first part
    // that differs decides: "1.2.0" against "1.1.123" differs at index 1 (2 − 1 > 0), so the
    // result is true.
    for (i in 0 until maxOf(r.size, l.size)) {
        val d = r.getOrElse(i) { 0 } - l.getOrElse(i) { 0 }
        if (d != 0) return d > 0
    }
    // Equal versions, padding included, never count as newer, so the installed version is never
    // offered again.
    return false
}

/**
 * Any code other than ZH or EN, SYSTEM included, gets the follow-the-system label.
 */
@StringRes
private fun languageLabel(lang: String) = when (lang) {
    LocaleManager.ZH -> R.string.language_zh
    LocaleManager.EN -> R.string.language_en
    else -> R.string.language_system
}

/** 账号与安全。 */
@Composable
fun AccountSecurityScreen(onBack: () -> Unit, onVerify: () -> Unit, onOpenDoc: (LegalDoc) -> Unit, onDeleteAccount: () -> Unit) {
    SettingsPage(stringResource(R.string.account_security_title), onBack) {
        SettingsGroup(null) {
            // The phone row does nothing on a tap. Its hint depends only on whether Session.phone
            // is blank.
            SettingRow(
                title = stringResource(R.string.account_phone),
                desc = stringResource(if (Session.phone.isBlank()) R.string.account_phone_tip_unbound else R.string.account_phone_bound),
                onClick = {},
            ) { boundPhoneText() }
            GroupDivider()
            // The certification status is shown in green when certified and grey otherwise. The
            // row opens verification either way.
            SettingRow(
                title = stringResource(R.string.account_realname_status),
                desc = stringResource(if (Session.certified) R.string.account_realname_tip_verified else R.string.account_realname_tip_unverified),
                onClick = onVerify,
            ) {
                Text(
                    stringResource(if (Session.certified) R.string.account_realname_status_verified else R.string.account_realname_status_unverified),
                    color = if (Session.certified) SuccessGreen else TextTertiary, fontSize = 12.sp,
                )
            }
            // An extra row leading to the same onVerify is added only for users who are not
            // certified. Its divider sits inside the same condition, so no stray line is drawn.
            if (!Session.certified) {
                GroupDivider()
                SettingRow(title = stringResource(R.string.account_realname_verify), desc = stringResource(R.string.account_realname_verify_sub), onClick = onVerify)
            }
        }
        // The app knows only the device it runs on.
        SettingsGroup(null) {
            // The model is read from android.os.Build on the device itself: manufacturer and model
            // joined by a space.
            SettingRow(title = stringResource(R.string.account_device), desc = stringResource(R.string.account_device_sub), onClick = {}) {
                Text("${Build.MANUFACTURER} ${Build.MODEL}", color = TextTertiary, fontSize = 12.sp)
            }
        }
        Text(stringResource(R.string.account_device_tip), Modifier.padding(horizontal = 16.dp), color = TextTertiary, fontSize = 11.sp)
        SettingsGroup(null) {
            // Each legal row opens a different LegalDoc through the same onOpenDoc callback.
            SettingRow(title = stringResource(R.string.account_privacy_policy), onClick = { onOpenDoc(LegalDoc.PRIVACY) })
            GroupDivider()
            SettingRow(title = stringResource(R.string.account_user_agreement), onClick = { onOpenDoc(LegalDoc.AGREEMENT) })
            GroupDivider()
            SettingRow(title = stringResource(R.string.account_community_rules), onClick = { onOpenDoc(LegalDoc.RULES) })
        }
        SettingsGroup(null) {
            SettingRow(title = stringResource(R.string.settings_delete_account), onClick = onDeleteAccount)
        }
    }
}

/**
 * 青少年模式：开启时设置 4 位 PIN（输入两次），关闭时校验 PIN。PIN 只以哈希存于 Session（本地 + 云端）。
 */
@Composable
fun TeenModeScreen(onBack: () -> Unit) {
    // setting and verifying choose which PIN dialog is shown. forgot opens on top of the verify
    // dialog without closing it. pin is shared by both dialogs, and pin2 is used only when setting
    // one.
    val context = LocalContext.current
    var setting by remember { mutableStateOf(false) }
    var verifying by remember { mutableStateOf(false) }
    var forgot by remember { mutableStateOf(false) }
    var pin by remember { mutableStateOf("") }
    var pin2 by remember { mutableStateOf("") }
    fun toast(@StringRes id: Int) = Toast.makeText(context, id, Toast.LENGTH_SHORT).show()
    // open clears both entries first, so digits from an earlier attempt never show again. The
    // callers pass !Session.teenMode: with the mode off it asks for a new PIN, and with the mode
    // on it asks for the existing one.
    fun open(set: Boolean) { pin = ""; pin2 = ""; if (set) setting = true else verifying = true }

    SettingsPage(stringResource(R.string.teen_title), onBack) {
        SettingsGroup(null) {
            SettingRow(title = stringResource(R.string.teen_title), onClick = { open(!Session.teenMode) }) {
                Text(stringResource(if (Session.teenMode) R.string.teen_pin_on else R.string.teen_pin_off),
                    color = if (Session.teenMode) BrandPurple else TextTertiary, fontSize = 12.sp)
            }
        }
        // The five limit lines are shown as plain bullet text. They do not react to taps.
        SettingsGroup(R.string.teen_limits_title) {
            listOf(R.string.teen_limit_1, R.string.teen_limit_2, R.string.teen_limit_3, R.string.teen_limit_4, R.string.teen_limit_5).forEach {
                Text("· " + stringResource(it), Modifier.padding(horizontal = 16.dp, vertical = 6.dp), color = TextSecondary, fontSize = 13.sp)
            }
        }
        GradientButton(
            stringResource(if (Session.teenMode) R.string.teen_disable else R.string.teen_enable),
            onClick = { open(!Session.teenMode) },
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            height = 46.dp,
        )
    }

    if (setting) {
        AlertDialog(
            onDismissRequest = { setting = false },
            title = pinSetTitle,
            text = {
                Column {
                    Text(stringResource(R.string.teen_pin_set_desc), fontSize = 13.sp, color = TextSecondary)
                    PinField(pin, { pin = it }, pinSetInputLabel)
                    PinField(pin2, { pin2 = it }, pinSetConfirmLabel)
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    when {
                        // The checks run in this order. "12" fails the four-digit check, "1234"
                        // then "1235" fails the match, and "1234" twice is accepted. PinField
                        // already strips non-digits and caps the length at 4, so the first check
                        // mostly catches short entries.
                        !pin.matches(Regex("\\d{4}")) -> toast(R.string.teen_pin_len_err)
                        pin != pin2 -> toast(R.string.teen_pin_mismatch)
                        else -> {
                            // The PIN is handed to Session before the mode is switched on. Only
                            // then does the dialog close.
                            Session.setTeenPin(pin)
                            Session.updateTeenMode(true)
                            setting = false
                        }
                    }
                }, content = pinSetOkText)
            },
            dismissButton = { TextButton(onClick = { setting = false }, content = pinSetCancelText) },
        )
    }

    if (verifying) {
        AlertDialog(
            onDismissRequest = { verifying = false },
            title = pinVerifyTitle,
            text = {
                Column {
                    Text(stringResource(R.string.teen_pin_verify_desc), fontSize = 13.sp, color = TextSecondary)
                    PinField(pin, { pin = it }, pinVerifyInputLabel)
                    // The forgot link leaves the verify dialog open beneath its tip.
                    TextButton(onClick = { forgot = true }, content = pinForgotLinkText)
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    if (Session.verifyTeenPin(pin)) {
                        // A correct PIN turns the mode off and then clears the stored PIN. A wrong
                        // PIN empties the field and shows a toast, but the dialog stays open for
                        // another try.
                        Session.updateTeenMode(false)
                        Session.clearTeenPin()
                        verifying = false
                    } else {
                        pin = ""
                        toast(R.string.teen_pin_wrong)
                    }
                }, content = pinVerifyOkText)
            },
            dismissButton = { TextButton(onClick = { verifying = false }, content = pinVerifyCancelText) },
        )
    }

    // This tip dialog only has an OK button that closes it. The verify dialog under it is left as
    // it was.
    if (forgot) {
        AlertDialog(
            onDismissRequest = { forgot = false },
            title = pinForgotTitle,
            text = pinForgotTipText,
            confirmButton = { TextButton(onClick = { forgot = false }, content = pinForgotOkText) },
        )
    }
}

@Composable
private fun PinField(value: String, onChange: (String) -> Unit, label: @Composable () -> Unit) {
    // Every change keeps only digits and at most four of them, so a pasted "12a345" becomes
    // "1234". The field is masked and asks for the number-password keyboard.
    OutlinedTextField(
        value = value,
        onValueChange = { onChange(it.filter(Char::isDigit).take(4)) },
        label = label,
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
    )
}

/** 注销账号：条件、不可恢复提示、注销须知与原因，提交后回到登录页；服务端拒绝时提示失败。 */
@Composable
fun DeleteAccountScreen(onBack: () -> Unit, onOpenDoc: (LegalDoc) -> Unit) {
    // reason, submitting and done are MutableState holders because submitDeleteAccount receives
    // the holders themselves. The dialog flags and the agreement tick stay local to this screen.
    val scope = rememberCoroutineScope()
    // reason starts empty, so no radio is selected. Submitting does not wait for a reason: the
    // button is gated only by agreed and submitting.
    val reason = remember { mutableStateOf("") }
    val submitting = remember { mutableStateOf(false) }
    val done = remember { mutableStateOf(false) }
    var agreed by remember { mutableStateOf(false) }
    var showDone by remember { mutableStateOf(false) }
    var showFail by remember { mutableStateOf(false) }
    // The reasons are resolved to text on each composition. The choice is stored as that text and
    // compared by string equality.
    val reasons = listOf(R.string.delete_reason_1, R.string.delete_reason_2, R.string.delete_reason_3, R.string.delete_reason_4, R.string.delete_reason_5)
        .map { stringResource(it) }

    SettingsPage(stringResource(R.string.delete_title), onBack) {
        Text(stringResource(R.string.delete_warning), Modifier.padding(horizontal = 16.dp, vertical = 8.dp), color = TextSecondary, fontSize = 13.sp)
        Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp).background(MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.4f), RoundedCornerShape(12.dp))) {
            deleteIrreversibleNotice()
        }
        SettingsGroup(null) { deleteConditionRows() }
        SettingsGroup(R.string.delete_reason_title) {
            // A tap on the whole row or on the radio itself sets the same reason.
            reasons.forEach { r ->
                Row(Modifier.fillMaxWidth().clickable { reason.value = r }.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(selected = reason.value == r, onClick = { reason.value = r })
                    Text(r, fontSize = 14.sp)
                }
            }
        }
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = agreed, onCheckedChange = { agreed = it })
            // Tapping the agreement text opens the deletion notice rather than ticking the box.
            // Only the checkbox changes agreed.
            Text(stringResource(R.string.delete_agree), Modifier.weight(1f).clickable { onOpenDoc(LegalDoc.DELETE_NOTICE) },
                color = BrandPurple, fontSize = 13.sp)
        }
        // submitting is set before the coroutine starts, so the button disables and changes its
        // label at once. A second tap cannot submit twice.
        GradientButton(
            stringResource(if (submitting.value) R.string.delete_submitting else R.string.delete_submit),
            onClick = {
                submitting.value = true
                scope.launch {
                    // The coroutine suspends until submitDeleteAccount returns. Then done alone
                    // picks the dialog: true shows the success dialog, anything else the failure
                    // dialog.
                    submitDeleteAccount(reason, submitting, done)
                    if (done.value) showDone = true else showFail = true
                }
            },
            enabled = agreed && !submitting.value,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            height = 46.dp,
        )
    }

    // onDismissRequest is empty, so neither back nor an outside tap closes this dialog. The OK
    // button is the only way out.
    if (showDone) {
        // The account is gone on the server: OK ends the session, and AppRoot shows the login screen.
        AlertDialog(
            onDismissRequest = {},
            title = deleteDoneTitle,
            text = deleteDoneText,
            confirmButton = { TextButton(onClick = { showDone = false; Session.logout() }, content = deleteDoneOkText) },
        )
    }
    // The failure dialog closes on OK or on dismiss, and the user stays on this page.
    if (showFail) {
        AlertDialog(
            onDismissRequest = { showFail = false },
            title = deleteFailTitle,
            confirmButton = { TextButton(onClick = { showFail = false }, content = deleteFailOkText) },
        )
    }
}

/** A page of the settings family: the top bar with the back icon over a scrolling column of groups. */
@Composable
private fun SettingsPage(title: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // The system back gesture goes to the same onBack as the icon in the top bar.
    BackHandler(onBack = onBack)
    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Row(
            Modifier.fillMaxWidth().statusBarsPadding().padding(start = 6.dp, end = 12.dp, top = 8.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack, content = settingsBackIcon)
            Text(title, color = MaterialTheme.colorScheme.onBackground, style = MaterialTheme.typography.titleLarge)
        }
        // Everything passed as content scrolls, while the title row stays fixed above it.
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()), content = content)
    }
}

/** A card of rows under an optional small heading. */
@Composable
private fun SettingsGroup(@StringRes title: Int?, content: @Composable ColumnScope.() -> Unit) {
    // Groups with a heading get the small grey title. Untitled groups get a 12 dp gap instead, so
    // stacked cards stay apart.
    if (title != null) {
        Text(stringResource(title), Modifier.padding(start = 20.dp, top = 14.dp, bottom = 6.dp), color = TextTertiary, fontSize = 12.sp)
    } else {
        Spacer(Modifier.height(12.dp))
    }
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp)
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp)),
        content = content,
    )
}

/** One settings row: optional icon, title over a grey description, and a trailing part (an arrow by default). */
@Composable
internal fun SettingRow(
    title: String,
    desc: String = "",
    onClick: () -> Unit,
    leadingIcon: ImageVector? = null,
    trailing: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = TextTertiary, modifier = Modifier.size(20.dp))
    },
) {
    // The whole row is the touch target, padding included, because clickable comes before padding
    // in the modifier chain.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no icon, the title starts right at the row's padding with no gap.
        if (leadingIcon != null) {
            Icon(leadingIcon, null, tint = BrandPurple, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(12.dp))
        }
        Column(Modifier.weight(1f)) {
            Text(title, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp)
            // An empty desc leaves the title as the only line of text.
            if (desc.isNotEmpty()) Text(desc, color = TextTertiary, fontSize = 12.sp)
        }
        Spacer(Modifier.width(8.dp))
        trailing()
    }
}

/**
 * The divider starts 16 dp in, matching the row padding, so it lines up under the titles and not
 * the card edge.
 */
@Composable
internal fun GroupDivider() {
    HorizontalDivider(Modifier.padding(start = 16.dp), thickness = 0.5.dp, color = DividerLight)
}

/** A condition of account deletion, ticked when it holds. */
@Composable
internal fun ConditionRow(text: String, ok: Boolean) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        // The condition is shown as a green tick when it holds and a red cross when it does not.
        Icon(if (ok) Icons.Filled.CheckCircle else Icons.Filled.Cancel, null, tint = if (ok) SuccessGreen else ErrorRed, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(10.dp))
        Text(text, color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp)
    }
}

/** "13800138000" → "138****8000"; a number too short to hide part of stays as it is. */
internal fun maskPhone(phone: String): String =
    if (phone.length < 7) phone else phone.take(3) + "****" + phone.takeLast(4)
