/*
 * Copies one conversation's display fields into three Compose states when invoked, so it can be
 * passed directly as a no-argument click handler.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.Conversation
import com.lorrino.flutter_study.data.decodeNickname
import com.lorrino.flutter_study.data.remote.PeopleStore

/**
 * 记录动作会话（名称/置顶状态/会话 id）。
 *
 * 名称为空白时改用对方号码在 [PeopleStore] 里的名字，再解码昵称。
 */
internal class ConversationActionSetup(
    private val conversation: Conversation,
    private val actionConvName: MutableState<String>,
    private val actionConvPinned: MutableState<Boolean>,
    private val actionConvId: MutableState<String?>,
) : (() -> Unit) {
    override fun invoke() {
        actionConvName.value =
            decodeNickname(conversation.name.ifBlank { PeopleStore.nameOf(conversation.peerPhone) })
        actionConvPinned.value = conversation.pinned
        // Every call overwrites all three states, so invoking for another conversation replaces
        // the previous selection.
        actionConvId.value = conversation.id
    }
}
