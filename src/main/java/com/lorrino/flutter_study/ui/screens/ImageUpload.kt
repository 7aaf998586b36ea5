package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

// 上传压缩图
//   形参：bytes 已压缩图片字节
//   返回：服务端返回的 JSONObject
suspend fun imageUpload(bytes: ByteArray): JSONObject =
    Api.uploadImage(bytes, "image/jpeg")
