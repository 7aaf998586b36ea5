/*
 * Builds the slot start from the chosen day index and hour, then creates the booking on the IO
 * dispatcher. A reply with an "error" field, or a thrown exception, fills err; otherwise onDone is
 * called.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 预约确认：拼槽位时间并提交预约 */
internal suspend fun bookSheetSubmit(
    onDone: () -> Unit,
    dayIdx: MutableState<Int>,
    hour: MutableState<Int>,
    order: SvcOrder,
    note: MutableState<String>,
    err: MutableState<String>,
    submitting: MutableState<Boolean>,
) {
    try {
        val start = bookSheetSlotOf(dayIdx.value, hour.value)
        val o = withContext(Dispatchers.IO) { bookSheetCreateBooking(order, start, note) }
        if (o.has("error")) {
            err.value = o.optString("error")
        } else {
            onDone()
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        err.value = e.message ?: ""
    }
    // Runs after success and failure alike, so submitting is always reset.
    submitting.value = false
}
