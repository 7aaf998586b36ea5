/*
 * Requests the venue list with fixed arguments; exceptions reach the caller.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun loadVenueList(): JSONObject = Api.venueList("", 40)
