/*
 * Suspends to cancel one venue booking, identified by its id.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun venueOrderCancel(bookingId: String): JSONObject =
    Api.venueOrderCancel(bookingId)
