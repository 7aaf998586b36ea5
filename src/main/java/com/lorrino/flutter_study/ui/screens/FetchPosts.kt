/*
 * Requests up to 50 posts for the state's current user id; any thrown error becomes a null result.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

private suspend fun fetchPosts(current: MutableState<String>): JSONObject? {
  return try {
    Api.postList(
      limit = 50,
      currentUserId = current.value
    )
  } catch (_: Throwable) {
    null
  }
}
