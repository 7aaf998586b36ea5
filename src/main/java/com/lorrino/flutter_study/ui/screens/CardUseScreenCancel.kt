/*
 * Asks the remote API to cancel the given booking using its booking ID.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun cancelServiceCardBooking(booking: SvcBooking): JSONObject =
    Api.serviceCardBookingCancel(booking.bookingId)
