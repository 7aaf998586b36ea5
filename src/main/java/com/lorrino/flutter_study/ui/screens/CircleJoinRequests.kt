/*
 * Circle API calls for hometown, province regions and a circle's detail, where any thrown
 * exception becomes a null result.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal fun circleHometownOrNull(): JSONObject? = runCatching { Api.circleHometown() }.getOrNull()

internal fun circleRegionsOrNull(): JSONObject? = runCatching { Api.circleRegions("provinces") }.getOrNull()

internal fun circleDetailOrNull(circleKey: String): JSONObject? = runCatching { Api.circleDetail(circleKey, 0) }.getOrNull()
