/*
 * Fetches Api.postList for the given phone and returns null if the call throws.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal fun loadPostList(targetPhone: String): JSONObject? = runCatching { Api.postList(targetPhone) }.getOrNull()
