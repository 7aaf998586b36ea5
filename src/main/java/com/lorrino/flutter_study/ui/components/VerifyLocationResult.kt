package com.lorrino.flutter_study.ui.components

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

/// 验签到位置；出异常时返回带 error 的 JSONObject。
suspend fun verifyLocationResult(activityId: String, glat: Double, glng: Double, role: String, sid: String): JSONObject =
    try { Api.activityVerifyLocation(activityId, glat, glng, role, sid) }
    catch (e: Exception) { JSONObject().put("error", e.message ?: "") }
