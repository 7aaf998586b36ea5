/*
 * Binds one conversation to a user-opening callback, passing the peer's phone rather than the id.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.Conversation

internal class OpenUserAction(
    private val onOpenUser: (String) -> Unit,
    private val conversation: Conversation,
) : (() -> Unit) {
    override fun invoke() {
        onOpenUser(conversation.peerPhone)
    }
}
