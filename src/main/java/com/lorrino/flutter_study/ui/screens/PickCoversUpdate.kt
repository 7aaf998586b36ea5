package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

/** Sends the new cover-photo list to the backend; null if the request throws. */
internal fun pickCoversUpdate(next: List<String>): JSONObject? =
    runCatching { Api.userProfile(photos = next) }.getOrNull()
