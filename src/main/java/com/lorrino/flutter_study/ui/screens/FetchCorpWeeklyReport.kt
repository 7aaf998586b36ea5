package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api

import org.json.JSONObject

/**
 * Returns Api.corpWeeklyReport's JSONObject, or null whenever that call throws any Exception.
 */
internal suspend fun fetchCorpWeeklyReport(): JSONObject? = try {
    Api.corpWeeklyReport()
} catch (_: Exception) {
    null
}
