/*
 * runCatching turns anything thrown by Api.postList into a null result for the caller.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api

import org.json.JSONObject

/** Fetches the target user's post list; null on failure. */
private suspend fun fetchPostList(targetPhone: String): JSONObject? =
    runCatching {
        Api.postList(
            targetPhone,
        )
    }.getOrNull()
