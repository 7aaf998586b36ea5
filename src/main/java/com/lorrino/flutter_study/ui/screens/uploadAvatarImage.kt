package com.lorrino.flutter_study.ui.screens

import android.content.Context
import android.net.Uri

import com.lorrino.flutter_study.data.ImageUpload

/** Uploads the picked avatar image; returns the hosted URL, or null. */
internal suspend fun uploadAvatarImage(context: Context, uri: Uri): String? =
    ImageUpload.upload(context, uri)
