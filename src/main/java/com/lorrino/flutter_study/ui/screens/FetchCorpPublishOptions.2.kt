/*
 * Suspends to fetch corp publish options from Api as a JSONObject.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api

import org.json.JSONObject

suspend fun fetchCorpPublishOptions(): JSONObject = Api.corpPublishOptions()
