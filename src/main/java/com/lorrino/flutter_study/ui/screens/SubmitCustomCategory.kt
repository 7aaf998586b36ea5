/*
 * Builds a custom category request from form values and the current scope state, returning the raw
 * JSON reply.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState
import com.lorrino.flutter_study.data.remote.Api
import org.json.JSONObject

internal fun submitCustomCategory(
  kindStr: String,
  cat: String,
  sub: String,
  reason: String,
  ccScope: MutableState<String>,
): JSONObject = Api.customCategorySubmit(
    kindStr,
    ccScope.value,
    cat,
    if (ccScope.value == "sub") sub else "",
    "",
    reason,
    emptyList(),
)
