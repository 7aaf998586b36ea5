/*
 * Fetches one circle's posts, passing sinceParam as since and before as before, and returns
 * null on any exception.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun loadFeedRequest(circleId: String, sinceParam: Long, before: Long): JSONObject? = try {
    Api.corpCirclePosts(circleId, since = sinceParam, before = before)
} catch (_: Exception) {
    null
}
