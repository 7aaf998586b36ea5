/*
 * Calls Api.certMe and maps any exception to a null result.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal suspend fun loadCertMe(): JSONObject? =
    try { Api.certMe() } catch (e: Exception) { null }
