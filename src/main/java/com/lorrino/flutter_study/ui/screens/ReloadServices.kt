/*
 * Holds a loaded service list and writes it into Compose state when invoked.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState

import com.lorrino.flutter_study.data.WsService

// Publishes the loaded services and ends the loading state.
internal class ReloadServices(private val list: List<WsService>, private val services: MutableState<List<WsService>>, private val loading: MutableState<Boolean>) {
    operator fun invoke() {
        // The list is written before loading is cleared, so the new services are in place when the
        // flag drops.
        services.value = list
        loading.value = false
    }
}
