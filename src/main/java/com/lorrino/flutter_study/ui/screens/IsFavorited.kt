/*
 * Asks the backend for the favorite status of a single activity and reduces the reply to a
 * Boolean.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api

/**
 * 是否已被「我」收藏：查询收藏状态，返回的 ids 非空即视为已收藏；任何失败都返回 false。
 */
suspend fun isFavorited(activityId: String): Boolean = try {
    val arr = Api.favoriteStatus("activity", listOf(activityId)).optJSONArray("ids")
    arr != null && arr.length() > 0
} catch (_: Throwable) { false }
