/*
 * Fetches the user profile, turning any failure from Api.userProfile into null, and saves an
 * uploaded avatar URL the same way (sent as avatar; any thrown failure becomes null).
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

private suspend fun fetchUserProfile(): JSONObject? {
    return runCatching { Api.userProfile() }.getOrNull()
}

/** Saves the uploaded avatar URL as the user's profile photo; null on failure. */
internal suspend fun fetchUserProfile(avatarUrl: String): JSONObject? =
    runCatching {
        Api.userProfile(
            avatar = avatarUrl
        )
    }.getOrNull()
