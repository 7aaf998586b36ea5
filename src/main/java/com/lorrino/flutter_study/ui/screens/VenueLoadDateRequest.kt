package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

/** 拉取场馆某一天的时段（I/O） */
internal suspend fun venueLoadDateRequest(venueId: String, d: String): JSONObject =
    Api.venueSlots(venueId, d)
