package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api

/** Loads up to 50 notices for [filter]; null when the request fails. */
internal fun noticeListResponse(filter: String) =
    runCatching { Api.noticeList(50, filter) }.getOrNull()
