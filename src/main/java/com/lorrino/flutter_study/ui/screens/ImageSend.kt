package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

// 发送图片消息
// 拿到上传图的 url 后以 {type:"image", imageUrl} 发给服务端。
//   形参：peerPhone 对端；imgUrl 上传后得到的图片 url
//   返回：serverJson
suspend fun imageSend(peerPhone: String, imgUrl: String): JSONObject =
    Api.chatSend(
        peerPhone = peerPhone,
        type = "image",
        imageUrl = imgUrl
    )
