/*
 * Handles an image picked through a launcher. It decodes QR text from the Uri on the IO
 * dispatcher, clears the busy flag, and then passes the text to the shared scanned-text handler,
 * even when the text is null.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun corpCirclePickLauncherResult(
    context: Context,
    uri: Uri,
    scanBusy: MutableState<Boolean>,
    scope: CoroutineScope,
    toast: MutableState<String?>,
    scanCode: MutableState<String?>,
    scanCircleName: MutableState<String?>,
    scanConfirming: MutableState<Boolean>,
) {
    val text = withContext(Dispatchers.IO) { corpCirclePickText(context, uri) }
    // The busy flag is cleared once decoding ends, whether or not a code was found.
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
