/*
 * Makes three sequential calls: the target's extras as seen by the session phone, then the service
 * list and the wishlist. Any Exception discards every result and returns null.
 */
package com.lorrino.flutter_study.ui.screens

import com.lorrino.flutter_study.data.Session
import com.lorrino.flutter_study.data.remote.Api

import org.json.JSONObject

/** Loads profile extras, service list, and wishlist for the profile. */
internal suspend fun loadProfileData(targetPhone: String): Triple<JSONObject, JSONObject, JSONObject>? {
    return try {
        val extras = Api.profileExtras(
            targetPhone,
            Session.phone,
        )
        val services = Api.serviceList()
        val wishes = Api.wishList()
        Triple(extras, services, wishes)
    } catch (e: Exception) {
        null
    }
}
