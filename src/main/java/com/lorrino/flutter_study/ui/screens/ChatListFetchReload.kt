/*
 * Same call as chatListFetchFirst: forwards peerPhone to Api.chatList and returns the JSONObject.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

suspend fun chatListFetchReload(peerPhone: String): JSONObject = Api.chatList(peerPhone)
