package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

/** 服务商视角：预约单列表 */
internal suspend fun cardManageProviderList(): JSONObject =
    Api.serviceCardBookingList("provider", "", "")
