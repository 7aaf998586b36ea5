/*
 * Fetches corporate plan data, turning any thrown exception into a null result.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api

import org.json.JSONObject

internal suspend fun loadCorpPlans(): JSONObject? = try { Api.corpPlans() } catch (_: Exception) { null }
