/*
 * Calls Api.postOwner with the post's id and op, returning null if it throws.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal fun postOwnerAction(post: Post, op: String): JSONObject? = runCatching { Api.postOwner(post.id, op) }.getOrNull()
