package com.lorrino.flutter_study.ui.screens

import android.content.Context

import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.remote.Api

import org.json.JSONObject

/** 地址解析：失败时返回带 error 的 JSONObject。 */
internal suspend fun geocodeOrError(addr: String, city: String, context: Context): JSONObject =
    try { Api.placeGeocode(addr, city) } catch (e: Exception) { JSONObject().put("error", e.message ?: context.getString(R.string.location_network_error)) }

/** 地名搜索：失败时返回带 error 的 JSONObject。 */
internal suspend fun searchOrError(keyword: String, city: String, context: Context): JSONObject =
    try { Api.placeSearch(keyword, city) } catch (e: Exception) { JSONObject().put("error", e.message ?: context.getString(R.string.location_network_error)) }
