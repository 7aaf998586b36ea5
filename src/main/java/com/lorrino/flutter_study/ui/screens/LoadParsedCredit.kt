/*
 * Loads the user's credit through Api.myCredit and parses it, returning null on failure.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api

internal suspend fun loadParsedCredit(): CreditState? {
    return try {
        val obj = Api.myCredit()
        // A non-blank "error" field marks a failed response, so parsing is skipped.
        if (obj.optString("error").isNotBlank()) return null
        parseCredit(obj)
    } catch (_: Exception) {
        null
    }
}
