/*
 * Fetches the service card list on the IO dispatcher, passing 40.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchServiceCardList() =
    withContext(Dispatchers.IO) { Api.serviceCardList(40) }
