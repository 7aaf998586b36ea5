/*
 * Click callback that stores an activity paired with a signup record in cancelFor, the state that
 * holds the pending cancellation target.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.Activity
import com.lorrino.flutter_study.data.SignupRecord
import kotlin.Pair

internal data class CancelForAction(
    val activity: Activity,
    val record: SignupRecord,
    val cancelFor: MutableState<Pair<Activity, SignupRecord>?>,
) : () -> Unit {
    override fun invoke() {
        cancelFor.value = activity to record
    }
}
