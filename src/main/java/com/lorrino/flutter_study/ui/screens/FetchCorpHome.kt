/*
 * Delegates to Api.corpHome, passing the nullable provider phone through and returning its
 * JSONObject.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun fetchCorpHome(circleId: String, providerPhone: String?): JSONObject =
    Api.corpHome(circleId, providerPhone.orEmpty())
