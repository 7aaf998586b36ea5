/*
 * Wraps a message as a no-argument callback that opens its post by id.
 */
package com.lorrino.flutter_study.ui.screens

internal class OpenPostAction(
    private val onOpenPost: (String) -> Unit,
    private val message: CircleMessage,
) : () -> Unit {
    override fun invoke() {
        onOpenPost(message.id)
    }
}
