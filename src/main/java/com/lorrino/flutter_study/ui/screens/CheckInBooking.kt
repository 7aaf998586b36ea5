/*
 * Checks in one booking by its id on the IO dispatcher and returns the raw response for the caller
 * to inspect.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun checkInBooking(b: VnBooking): JSONObject =
    withContext(Dispatchers.IO) { Api.venueCheckin(bookingId = b.bookingId) }
