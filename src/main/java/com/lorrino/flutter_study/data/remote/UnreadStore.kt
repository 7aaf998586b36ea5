/*
 * Holds the unread notice count behind the Messages screen's notices badge, read from the badge
 * counts endpoint. refresh skips a call within 30 s of the last one unless forced.
 */
package com.lorrino.flutter_study.data.remote

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import com.lorrino.flutter_study.data.Session

object UnreadStore {
    var unreadNotice by mutableIntStateOf(0); private set
    private var lastAt = 0L

    fun refresh(force: Boolean = false) {
        if (Session.phone.isEmpty()) return
        val now = System.currentTimeMillis()
        if (!force && now - lastAt < 30_000L) return
        lastAt = now
        Thread {
            val r = Api.badgeCounts()
            if (!r.has("error")) onMain { unreadNotice = r.optInt("notice", 0) }
        }.start()
    }
}
