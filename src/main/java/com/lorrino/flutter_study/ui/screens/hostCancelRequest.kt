/*
 * Sends a host cancellation with an optional evidence URL and a force flag; any exception becomes
 * a JSONObject carrying the message under "error".
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api

import org.json.JSONObject

internal suspend fun hostCancelRequest(aid: String, key: String, label: String, evidence: String?, force: Boolean): JSONObject {
    return try {
        Api.hostCancel(aid, key, label, evidence.orEmpty(), force)
    } catch (e: Exception) {
        JSONObject().put("error", e.message ?: "")
    }
}
