/*
 * Ends a deposit payment: clears the paying id, shows a success or failure toast, and only on
 * success increments reloadTick to trigger a reload.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.lorrino.flutter_study.R

internal suspend fun payDepositResult(context: Context, paid: Boolean, depositPayingId: MutableState<String?>, toastMsg: MutableState<String?>, reloadTick: MutableState<Int>) {
    depositPayingId.value = null
    toastMsg.value = context.getString(if (paid) R.string.myact_deposit_ok else R.string.myact_deposit_fail)
    if (paid) reloadTick.value++
}
