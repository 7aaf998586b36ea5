/*
 * Sends the photo list through Api.userProfile and returns null if that call throws.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal fun savePhotosUpdate(next: List<String>): JSONObject? =
    runCatching { Api.userProfile(photos = next) }.getOrNull()
