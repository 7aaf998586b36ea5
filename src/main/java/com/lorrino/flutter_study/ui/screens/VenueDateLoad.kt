/*
 * Binds one VnDay to the screen's shared state holders so that a plain click callback can start
 * loadDate for that day's date.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Each instance is tied to a single day, so calling it again repeats the same loadDate call for
 * that date.
 */
internal class VenueDateLoad(
    private val day: VnDay,
    private val scope: CoroutineScope,
    private val dateDelegate: MutableState<String>,
    private val context: Context,
    private val venueId: String,
    private val slotsDelegate: MutableState<List<VnSlot>>,
    private val pickStartDelegate: MutableState<Int>,
    private val durSlotsDelegate: MutableState<Int>,
) : () -> kotlin.Unit {
    private fun reload() {
        loadDate(
            scope,
            dateDelegate,
            context,
            venueId,
            slotsDelegate,
            pickStartDelegate,
            durSlotsDelegate,
            day.date,
        )
    }

    /**
     * Implementing () -> Unit lets this object be passed anywhere a no-argument callback is
     * expected.
     */
    override fun invoke() = reload()
}
