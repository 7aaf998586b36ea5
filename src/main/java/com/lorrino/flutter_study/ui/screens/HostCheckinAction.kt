/*
 * Click callback that stores its published item in hostCheckinFor as the pending host check-in
 * target; invoking it only writes that state.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.MyPublishItem

internal data class HostCheckinAction(
    val publishItem: MyPublishItem,
    val hostCheckinFor: MutableState<MyPublishItem?>,
) : () -> Unit {
    override fun invoke() {
        hostCheckinFor.value = publishItem
    }
}
