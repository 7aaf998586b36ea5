/*
 * Disposal hook that calls ChatStore.refresh when its DisposableEffect leaves composition or its
 * keys change.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import com.lorrino.flutter_study.data.remote.ChatStore

internal class ChatStoreRefresher : DisposableEffectResult {
    override fun dispose() {
        ChatStore.refresh()
    }
}
