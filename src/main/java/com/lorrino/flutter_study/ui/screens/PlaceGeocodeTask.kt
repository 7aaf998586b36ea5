/*
 * Wraps Api.placeGeocode so that callers always get a JSONObject, even when the request throws.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

/** 按城市名做地理编码；出现异常时返回空的 {}。 */
internal suspend fun PlaceGeocodeTask(
    city: String
) = try {
                    // The city name is passed as both arguments.
                    Api.placeGeocode(city, city)
                } catch (_: Exception) {
                    JSONObject()
                }
