package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.net.Uri

// 压缩所选图片
//   形参：ctx 上下文；uri 用户所选图片 uri
//   返回：压缩后字节
suspend fun imageCompress(ctx: Context, uri: Uri): ByteArray =
    compressForUpload(ctx, uri)
