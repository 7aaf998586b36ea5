/*
 * Requests the booking code, reading the booking ID from the state at call time.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun fetchServiceCardBookingCode(codeBookingId: MutableState<String>): JSONObject =
    Api.serviceCardBookingCode(codeBookingId.value)
