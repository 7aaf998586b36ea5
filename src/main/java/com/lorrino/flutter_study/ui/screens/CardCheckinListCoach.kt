package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

/** 教练视角：全部预约单 */
internal suspend fun cardCheckinListCoach(): JSONObject =
    Api.serviceCardBookingList("coach", "", "all")
