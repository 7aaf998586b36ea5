/*
 * Files a moderation report against one chat session and writes a localized toast: the accepted
 * message when Moderation.report succeeds, otherwise the failure message.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.legal.Moderation

suspend fun reportChatSession(chatId: String, ctx: Context, toast: MutableState<String>) {
    val result = Moderation.report(
        "chat",
        chatId,
        "",
        "其他违规",
        "用户举报会话内容",
    )
    toast.value =
        if (result.isSuccess) {
            // The success payload of the Result is formatted into the accepted string.
            ctx.getString(R.string.chat_report_accepted, result.getOrDefault(""))
        } else {
            ctx.getString(R.string.chat_report_failed)
        }
}
