/*
 * Turns an update check result into UI state: a dialog for a newer version, or a toast saying the
 * app is current.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.AppUpdateInfo

internal fun applyUpdateCheck(
    newer: Boolean,
    info: AppUpdateInfo,
    showResult: Boolean,
    context: Context,
    updateInfoState: androidx.compose.runtime.MutableState<AppUpdateInfo?>,
    showUpdateDialogState: androidx.compose.runtime.MutableState<Boolean>,
) {
    // Stale info is cleared whenever no newer version is found.
    updateInfoState.value = if (newer) info else null
    // When showResult is false, only the stored info changes and nothing is shown.
    if (showResult) {
        if (newer) showUpdateDialogState.value = true
        else android.widget.Toast.makeText(
            context, R.string.settings_update_latest, android.widget.Toast.LENGTH_SHORT
        ).show()
    }
}
