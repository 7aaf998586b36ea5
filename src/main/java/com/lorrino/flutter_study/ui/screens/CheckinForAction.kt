/*
 * Click callback that stores an activity paired with a signup record in checkinFor, the state that
 * holds the pending check-in target.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.Activity
import com.lorrino.flutter_study.data.SignupRecord
import kotlin.Pair

internal data class CheckinForAction(
    val activity: Activity,
    val record: SignupRecord,
    val checkinFor: MutableState<Pair<Activity, SignupRecord>?>,
) : () -> Unit {
    override fun invoke() {
        checkinFor.value = activity to record
    }
}
