/*
 * Runs the payment status query for a trade number on the IO dispatcher.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun queryPayStatus(outTradeNo: String) =
    withContext(Dispatchers.IO) { Api.payStatus(outTradeNo) }
