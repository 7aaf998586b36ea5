/*
 * Returns whether the favorite-status lookup for one wish lists any id; failures count as not
 * favorited.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api

/** 拉取当前愿望是否已被我收藏。 */
internal suspend fun checkFavoriteStatus(wishId: String): Boolean = runCatching {
    val ids = Api.favoriteStatus("wish", listOf(wishId)).optJSONArray("ids")
    ids != null && ids.length() > 0
}.getOrDefault(false)
