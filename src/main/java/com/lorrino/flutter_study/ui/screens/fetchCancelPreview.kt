/*
 * Asks the API for a host-cancel preview by item id; any exception becomes a JSONObject whose
 * "error" key holds the message, or an empty string.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.MyPublishItem
import com.lorrino.flutter_study.data.remote.Api

import org.json.JSONObject

internal suspend fun fetchCancelPreview(item: MyPublishItem): JSONObject {
    return try {
        Api.hostCancelPreview(item.id)
    } catch (e: Exception) {
        JSONObject().put("error", e.message ?: "")
    }
}
