/*
 * Forwards a service-card JSON payload to the remote API and returns the server's JSON reply.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun createServiceCard(payload: JSONObject): JSONObject =
    Api.serviceCardCreate(payload)
