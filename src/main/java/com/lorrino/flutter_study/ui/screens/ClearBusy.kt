/*
 * Resets a Compose busy flag to false.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState

private fun clearBusy(busy: MutableState<Boolean>) {
    busy.value = false
}
