/*
 * Searches places by keyword through Api.placeSearch and turns any failure into a JSONObject
 * carrying a localized error message.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

// 地点检索
// 请求失败时返回带 error 的 JSONObject，UI 据此展示错误文案。
//   形参：kw 检索关键词；ctx 用于取本地化错误文案
//   返回：serverJson 或 { error }
suspend fun placeSearch(kw: String?, ctx: Context): JSONObject {
    // Any Exception is caught here, so callers check the result for an error key instead of
    // handling a throw.
    return try {
        Api.placeSearch(kw.orEmpty())
    } catch (e: Exception) {
        // 请求失败：给出可读错误文案
        JSONObject().put("error", ctx.getString(R.string.chat_search_failed))
    }
}
