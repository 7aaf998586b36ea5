/*
 * Asks the API to refund the order's unused times, sending a fixed reason text.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun refundServiceCardOrderRequest(cardOrderId: String): JSONObject =
    Api.serviceCardOrderRefund(cardOrderId, "用户申请退未用次数")
