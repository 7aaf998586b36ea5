/*
 * Runs the service card detail request for a card id on the IO dispatcher.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchServiceCardDetail(cardId: String) =
    withContext(Dispatchers.IO) { Api.serviceCardDetail(cardId) }
