/*
 * Suspends to query the payment status for one out-trade number.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun venuePayStatus(outTradeNo: String): JSONObject =
    Api.payStatus(outTradeNo)
