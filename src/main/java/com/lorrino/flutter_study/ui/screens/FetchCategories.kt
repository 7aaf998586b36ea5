/*
 * Returns the API's categories response as a raw JSON object.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal fun fetchCategories(): JSONObject = Api.categories()
