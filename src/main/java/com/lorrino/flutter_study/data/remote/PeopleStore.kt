/*
 * Caches display names by phone as Compose state. Blank phones or names are never stored, and an
 * unknown phone falls back to maskedPhone.
 */
package com.lorrino.flutter_study.data.remote

import androidx.compose.runtime.mutableStateMapOf

// =========================== PeopleStore ===========================

object PeopleStore {
    private val names = mutableStateMapOf<String, String>()

    fun remember(phone: String, name: String) {
        if (phone.isBlank() || name.isBlank()) return
        onMain { names[phone] = name }
    }

    fun nameOf(phone: String): String {
        if (phone.isBlank()) return ""
        return names[phone] ?: maskedPhone(phone)
    }
}
