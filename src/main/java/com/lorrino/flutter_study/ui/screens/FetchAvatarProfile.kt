/*
 * Calls Api.userProfile with an avatar URL, returning null instead of throwing on failure.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun fetchAvatarProfile(url: String): JSONObject? {
    return runCatching { Api.userProfile(avatar = url) }.getOrNull()
}
