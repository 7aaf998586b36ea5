/*
 * Fetches the user profile, turning any failure from Api.userProfile into null.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

private suspend fun fetchUserProfile(): JSONObject? {
    return runCatching { Api.userProfile() }.getOrNull()
}
