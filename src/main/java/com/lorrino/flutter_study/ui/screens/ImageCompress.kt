package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.net.Uri
import com.lorrino.flutter_study.data.ImageUpload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 压缩所选图片
//   形参：ctx 上下文；uri 用户所选图片 uri
//   返回：压缩后字节
suspend fun imageCompress(ctx: Context, uri: Uri): ByteArray =
    compressForUpload(ctx, uri)

/** 按上传规格（长边 1080、JPEG 82）重新编码；读不出图片时返回空字节。 */
private suspend fun compressForUpload(ctx: Context, uri: Uri): ByteArray =
    withContext(Dispatchers.IO) { ImageUpload.readJpeg(ctx, uri) ?: ByteArray(0) }
