/*
 * Loads orders for the session's phone and the role currently held in state; exceptions from
 * Api.myOrders reach the caller.
 */
package com.lorrino.flutter_study.ui.screens

import androidx.compose.runtime.MutableState

import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api

import org.json.JSONObject

internal suspend fun fetchMyOrders(role: MutableState<String>): JSONObject = Api.myOrders(Session.phone, role.value)
