/*
 * Looks up lat and lng through Api.placeRegeo; any exception becomes a JSONObject holding only an
 * error key.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context
import com.lorrino.flutter_study.R
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun RegeoResolveTask(
    lat: Double,
    lng: Double,
    context: Context
) = try {
                Api.placeRegeo(lat, lng)
            } catch (e: Exception) {
                // A null exception message falls back to the localized location_network_error
                // string.
                JSONObject().put("error", e.message ?: context.getString(R.string.location_network_error))
            }
