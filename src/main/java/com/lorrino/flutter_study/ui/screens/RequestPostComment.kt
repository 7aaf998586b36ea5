/*
 * Posts a comment on the post through Api, using the post's id, and returns the raw JSON reply
 * unparsed.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.Post
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

suspend fun requestPostComment(
    post: Post,
    text: String,
    pid: String,
    mentionedPhones: List<String>,
): JSONObject = Api.postComment(post.id, text, pid, mentionedPhones)
