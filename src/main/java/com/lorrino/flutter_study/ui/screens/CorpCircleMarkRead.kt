/*
 * Marks a circle read on the server and swallows any exception so callers carry on.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api

internal suspend fun corpCircleMarkRead(circleId: String) {
    try {
        Api.corpCircleRead(circleId)
    } catch (_: Exception) {
        // ignore
    }
}
