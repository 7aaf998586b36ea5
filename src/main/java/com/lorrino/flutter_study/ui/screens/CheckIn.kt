/*
 * Sends the typed check-in code on the IO dispatcher and clears checkingIn whether the call
 * returns or throws. It then shows either the server's error or a success Toast. On success it
 * also empties the code field and increments tick.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun checkIn(
    ctx: Context,
    codeInput: MutableState<String>,
    checkingIn: MutableState<Boolean>,
    tick: MutableState<Int>,
) {
    try {
        val resp = withContext(Dispatchers.IO) {
            Api.venueCheckin(code = codeInput.value)
        }
        checkingIn.value = false
        if (resp.has("error")) {
            Toast.makeText(ctx, resp.optString("error"), Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(ctx, R.string.vn_checkin_ok, Toast.LENGTH_SHORT).show()
            // The input is cleared only on success, so a rejected code stays in the field to be
            // corrected.
            codeInput.value = ""
            tick.value = tick.value + 1
        }
    } catch (e: Exception) {
        checkingIn.value = false
        Toast.makeText(ctx, e.message ?: "", Toast.LENGTH_LONG).show()
    }
}
