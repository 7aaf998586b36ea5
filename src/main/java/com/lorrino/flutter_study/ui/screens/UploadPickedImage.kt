package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.net.Uri
import com.lorrino.flutter_study.data.ImageUpload

/** 选图上传：复用 ImageUpload */
suspend fun uploadPickedImage(ctx: Context, uri: Uri): String? = ImageUpload.upload(ctx, uri)
