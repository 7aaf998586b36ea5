/*
 * Fetches corp publish options; any thrown failure yields null instead.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

private suspend fun loadCorpPublishOptions(): JSONObject? =
    runCatching { Api.corpPublishOptions() }.getOrNull()
