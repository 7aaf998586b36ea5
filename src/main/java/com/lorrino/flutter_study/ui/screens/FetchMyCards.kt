/*
 * Reads the tab state at call time and returns the card-order API's JSON for that value.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal fun fetchMyCards(tab: MutableState<String>): JSONObject = Api.serviceCardOrderMine(tab.value)
