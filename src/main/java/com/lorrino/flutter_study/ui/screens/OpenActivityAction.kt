/*
 * Click callback that passes an activity's id to the supplied open handler.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.Activity

private data class OpenActivityAction(val onOpenActivity: (String) -> Unit, val act: Activity) : () -> Unit {
    override fun invoke() = onOpenActivity(act.id)
}
