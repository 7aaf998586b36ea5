/*
 * Sends the avatar URL as photoUrl and turns any thrown failure into null.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api

import org.json.JSONObject

/** Saves the uploaded avatar URL as the user's profile photo; null on failure. */
internal suspend fun fetchUserProfile(avatarUrl: String): JSONObject? =
    runCatching {
        Api.userProfile(
            photoUrl = avatarUrl
        )
    }.getOrNull()
