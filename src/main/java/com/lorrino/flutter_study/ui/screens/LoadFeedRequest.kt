/*
 * Fetches one circle's posts, passing sinceParam as sinceMs and before as beforeMs, and returns
 * null on any exception.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

private suspend fun loadFeedRequest(circleId: String, sinceParam: Long, before: Long): JSONObject? = try {
    Api.corpCirclePosts(circleId, sinceMs = sinceParam, beforeMs = before)
} catch (_: Exception) {
    null
}
