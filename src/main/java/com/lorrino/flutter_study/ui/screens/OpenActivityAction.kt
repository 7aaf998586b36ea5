/*
 * Binds one activity to an open callback so it can serve as a no-argument click handler.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.Activity

internal class OpenActivityAction(
    private val onOpenActivity: (Activity) -> Unit,
    private val activity: Activity
) : Function0<Unit> {
    override fun invoke() {
        onOpenActivity(activity)
    }
}
