/*
 * Suspends on Api.chatList for one peer phone and returns its JSON unchanged.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

suspend fun chatListFetchFirst(peerPhone: String): JSONObject = Api.chatList(peerPhone)
