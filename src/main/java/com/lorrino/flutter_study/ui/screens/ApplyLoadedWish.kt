/*
 * Stores a loaded wish into its state holder and clears the loading flag in one step.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.WsWish

/** 应用加载结果:写入心愿并结束加载态。 */
private suspend fun applyLoadedWish(w: WsWish, wish: MutableState<WsWish?>,
                                    loading: MutableState<Boolean>) {
    wish.value = w; loading.value = false
}
