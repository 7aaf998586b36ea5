/*
 * Sends one chat message. An optional order card and an optional location are each flattened into
 * their own JSONObject, then passed to Api.chatSend with the peer, type, text and image url, and
 * the server's response is returned.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.ChatLocation
import com.lorrino.flutter_study.data.ChatOrder
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

// 发送一条消息
//
// 1. 组包：把 ChatOrder 按 activityId/signupId/title/emoji/dateText/place/price/status
//    填到 JSONObject；ChatLocation 按 name/address/lat/lng 填。
// 2. 调 Api.chatSend(peer, type, text, image, order, location)。
//
// 形参：
//   peerPhone    对端
//   type         消息类型
//   text         消息文本
//   imageUrl     图片 url（可为 null）
//   order        订单卡片（可为 null）
//   location     地点（可为 null）
//
// 返回：服务端返回的 JSONObject。
suspend fun postResponse(
    peerPhone: String,
    type: String,
    text: String,
    imageUrl: String?,
    order: ChatOrder?,
    location: ChatLocation?
): JSONObject {
    // A null order gives a null orderJson, not an empty object; these key names are what chatSend
    // receives for the order card.
    val orderJson = order?.let { o ->
        JSONObject().apply {
            put("activityId", o.activityId); put("signupId", o.signupId)
            put("title", o.title); put("emoji", o.emoji)
            put("dateText", o.dateText); put("place", o.place)
            put("price", o.price); put("status", o.status)
        }
    }
    // Location follows the same rule: with no location, locationJson stays null.
    val locationJson = location?.let { l ->
        JSONObject().apply {
            put("name", l.name); put("address", l.address)
            put("lat", l.lat); put("lng", l.lng)
        }
    }
    return Api.chatSend(peerPhone, type, text, imageUrl.orEmpty(), orderJson, locationJson)
}
