/*
 * Loads the corp publish options on the IO dispatcher.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun loadCorpPublishOptions(): JSONObject? =
    withContext(Dispatchers.IO) {
        // Any exception from the request gives null instead of being thrown.
        runCatching { Api.corpPublishOptions() }.getOrNull()
    }
