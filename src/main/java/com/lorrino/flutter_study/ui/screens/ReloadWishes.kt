/*
 * Holds a loaded wish list and writes it into Compose state when invoked.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState

import com.lorrino.flutter_study.data.WsWish

// Publishes the loaded wishes and ends the loading state.
internal class ReloadWishes(private val list: List<WsWish>, private val wishes: MutableState<List<WsWish>>, private val loading: MutableState<Boolean>) {
    operator fun invoke() {
        // The list is written before loading is cleared, so the new wishes are in place when the
        // flag drops.
        wishes.value = list
        loading.value = false
    }
}
