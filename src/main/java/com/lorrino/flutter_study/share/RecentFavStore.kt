/*
 * The device's own record of what the user favourited lately ("type:id", newest first, at most
 * MAX), kept in SharedPreferences. A screen calls onToggled once the server has accepted a
 * favourite toggle.
 */
package com.lorrino.flutter_study.share

import android.content.Context

object RecentFavStore {
    private const val PREF = "recent_fav"
    private const val KEY = "items"
    private const val MAX = 50

    fun onToggled(ctx: Context, type: String, id: String, on: Boolean) {
        val prefs = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        val entry = "$type:$id"
        val rest = prefs.getString(KEY, "").orEmpty().split('\n').filter { it.isNotEmpty() && it != entry }
        val items = if (on) (listOf(entry) + rest).take(MAX) else rest
        prefs.edit().putString(KEY, items.joinToString("\n")).apply()
    }
}
