/*
 * Fetches the invite profile through Api and converts it with parseInvite, collapsing
 * server-reported errors and any thrown exception into null.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api

/**
 * Loads the invite profile; returns null when the response carries a non-blank `error`
 * or when the request or parsing fails.
 */
suspend fun loadInviteState(): InviteState? = try {
    val raw = Api.inviteProfile()
    val err = raw.optString("error")
    if (err.isNotBlank()) null
    else parseInvite(raw)
} catch (_: Exception) { null }
