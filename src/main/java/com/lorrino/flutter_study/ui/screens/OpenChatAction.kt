/*
 * Binds one conversation to a chat-opening callback as a ready-made no-argument handler.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.Conversation

// 用会话 id 打开聊天。
internal class OpenChatAction(
    private val onOpenChat: (String) -> Unit,
    private val conversation: Conversation,
) : (() -> Unit) {
    override fun invoke() {
        onOpenChat(conversation.id)
    }
}
