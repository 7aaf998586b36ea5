/*
 * Suspend block that fetches one order's detail as JSON through Api.orderDetail for the current
 * Session.phone; it does not use the receiver scope.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class MyOrderDetailRequest(
    private val orderId: String
) : suspend (CoroutineScope) -> JSONObject {
    override suspend fun invoke(scope: CoroutineScope): JSONObject {
        return Api.orderDetail(orderId, Session.phone)
    }
}
