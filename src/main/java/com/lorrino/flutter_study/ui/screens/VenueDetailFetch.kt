/*
 * Suspends to fetch one venue's detail JSON through Api.venueDetail.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun venueDetailFetch(venueId: String): JSONObject =
    Api.venueDetail(venueId, "")
