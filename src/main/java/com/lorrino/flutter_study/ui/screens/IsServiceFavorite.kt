/*
 * Asks the API whether one service is marked as a favorite.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.remote.Api

internal fun isServiceFavorite(serviceId: String): Boolean {
    return try {
        val j = Api.favoriteStatus("service", listOf(serviceId))
        val arr = j.optJSONArray("ids")
        arr != null && arr.length() > 0
    } catch (t: Throwable) {
        // Any thrown error, from the network or from parsing, counts as not favorite.
        false
    }
}
