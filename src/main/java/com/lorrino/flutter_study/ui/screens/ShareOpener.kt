/*
 * Click handler that passes a shared item's kind and id, in that order, to the onOpenShare
 * callback.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.ChatShare

private class ShareOpener(
    private val onOpenShare: (String, String) -> Unit,
    private val share: ChatShare,
) : () -> Unit {
    override fun invoke() {
        onOpenShare(share.kind, share.id)
    }
}
