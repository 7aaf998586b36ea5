/*
 * Returns the API's myCredit response as a raw JSON object.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

private fun fetchMyCredit(): JSONObject = Api.myCredit()
