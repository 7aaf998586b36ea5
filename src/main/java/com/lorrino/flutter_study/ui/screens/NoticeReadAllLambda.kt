/*
 * Wraps the Api.noticeReadAll call as a suspend lambda on a CoroutineScope, returning its
 * JSONObject.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal val noticeReadAllLambda: suspend CoroutineScope.() -> JSONObject = { Api.noticeReadAll() }
