/*
 * Click handler that shows a message's image by writing its imageUrl into the shared preview
 * state.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.ChatMessage

private class MessageImageOpener(
    private val message: ChatMessage,
    private val previewUrl: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        previewUrl.value = message.imageUrl
    }
}
