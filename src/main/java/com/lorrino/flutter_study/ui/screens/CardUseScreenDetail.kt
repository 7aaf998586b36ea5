/*
 * Fetches the JSON detail of one service-card order by its ID.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun fetchServiceCardOrderDetail(cardOrderId: String): JSONObject =
    Api.serviceCardOrderDetail(cardOrderId)
