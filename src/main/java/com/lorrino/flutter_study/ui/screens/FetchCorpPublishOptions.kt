/*
 * Returns the API's corpPublishOptions response as an unparsed JSON object.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

private fun fetchCorpPublishOptions(): JSONObject = Api.corpPublishOptions()
