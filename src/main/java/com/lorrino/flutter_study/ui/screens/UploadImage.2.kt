package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.net.Uri
import com.lorrino.flutter_study.data.ImageUpload

/** Uploads a cover image and returns its URL. */
internal fun uploadImage(context: Context, u: Uri): String? =
    ImageUpload.upload(context, u)
