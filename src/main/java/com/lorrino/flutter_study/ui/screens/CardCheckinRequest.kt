package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

/** 用签到码为预约单签到 */
internal suspend fun cardCheckinRequest(bookingId: String, code: MutableState<String>): JSONObject =
    Api.serviceCardBookingCheckin(bookingId, code.value)
