package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

/** 服务商视角：全部预约单 */
internal suspend fun cardCheckinListProvider(): JSONObject =
    Api.serviceCardBookingList("provider", "", "all")
