/*
 * Requests Api.venueMine and returns its JSON; exceptions reach the caller.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun loadVenueMine(): JSONObject = Api.venueMine()
