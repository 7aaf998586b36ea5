/*
 * Handles an image file returned by a launcher. It decodes QR text from the file on the IO
 * dispatcher, clears the busy flag, and passes the text, possibly null, to the same handler the
 * pick path uses.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun corpCircleShootLauncherResult(
    file: File,
    scanBusy: MutableState<Boolean>,
    context: Context,
    scope: CoroutineScope,
    toast: MutableState<String?>,
    scanCode: MutableState<String?>,
    scanCircleName: MutableState<String?>,
    scanConfirming: MutableState<Boolean>,
) {
    val text = withContext(Dispatchers.IO) { corpCircleShootText(file) }
    // The busy flag is cleared after decoding and before the handler runs, whether or not text was
    // found.
    scanBusy.value = false
    corpCircleScreenHandleScannedText(
        context,
        scope,
        toast,
        scanBusy,
        scanCode,
        scanCircleName,
        scanConfirming,
        text,
    )
}
