/*
 * Renders the lazy-list item at an index as a message bubble, flagging it as a preview by its
 * position in the shared message list.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class MessageItemContent(
    private val items: List<CircleMessage>,
    private val onOpenPost: (String) -> Unit,
    private val messages: MutableState<List<CircleMessage>>,
    private val previewLimit: MutableState<Int>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val message = items[index]
        val size = messages.value.size
        val limit = previewLimit.value
        // Messages at or beyond the preview limit are shown as previews.
        val isPreview = limit >= 1 && limit < size && messages.value.indexOf(message) >= previewLimit.value
        MessageBubble(message, isPreview, remember(onOpenPost, message) { OpenPostAction(onOpenPost, message) })
    }
}
