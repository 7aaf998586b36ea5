/*
 * Fetches category tables as JSON; internal, so other files here can call it.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal fun fetchCategoriesAgain(): JSONObject = Api.categories()
