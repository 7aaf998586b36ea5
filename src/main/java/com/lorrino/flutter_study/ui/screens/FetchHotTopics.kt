/*
 * Requests at most 12 hot topics, returning null instead of propagating any thrown error.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun fetchHotTopics(): JSONObject? {
  return try {
    Api.topicHot(limit = 12)
  } catch (_: Throwable) {
    null
  }
}
