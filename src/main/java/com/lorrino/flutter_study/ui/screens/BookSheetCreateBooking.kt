package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

/** 按所选槽位创建预约单（时长一小时） */
internal suspend fun bookSheetCreateBooking(order: SvcOrder, start: Long, note: MutableState<String>): JSONObject =
    Api.serviceCardBookingCreate(
        order.cardOrderId, start, start + 1000L * 60 * 60,
        note.value, "",
    )
