/*
 * Asks the server to block a peer on the IO dispatcher and writes a localized done or failed
 * message into the shared toast state.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun blockPeer(ctx: Context, peerPhone: String, toast: MutableState<String>) {
    val result = withContext(Dispatchers.IO) {
        try {
            Api.userBlocks("block", peerPhone)
        } catch (_: Exception) {
            null
        }
    }
    val text = when {
        result == null -> ctx.getString(R.string.chat_block_failed)
        // A reply counts as success only when its error field is absent or empty.
        result.optString("error").isNullOrEmpty() -> ctx.getString(R.string.chat_block_done)
        else -> ctx.getString(R.string.chat_block_failed)
    }
    toast.value = text
}
