/*
 * Creates a venue booking from the chosen date, start slot and duration, together with the
 * session's nickname and phone.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

/**
 * Each state's value is read when the call runs, and a null nickname or phone becomes an empty
 * string through orEmpty.
 */
internal suspend fun venueBookCreate(
    venue: VnVenue,
    dateDelegate: MutableState<kotlin.String>,
    pickStartDelegate: MutableState<kotlin.Int>,
    durSlotsDelegate: MutableState<kotlin.Int>,
): JSONObject = Api.venueBookCreate(
    venue.venueId,
    dateDelegate.value,
    pickStartDelegate.value,
    durSlotsDelegate.value,
    Session.nickname.orEmpty(),
    Session.phone.orEmpty(),
)
