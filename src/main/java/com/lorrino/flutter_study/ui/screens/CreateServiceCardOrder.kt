/*
 * Creates a service card order on the IO dispatcher for the given card.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun createServiceCardOrder(card: SvcCard) =
    withContext(Dispatchers.IO) {
        // A missing session nickname is sent as an empty string.
        Api.serviceCardOrderCreate(card.cardId, Session.nickname ?: "")
    }
