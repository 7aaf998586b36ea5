/*
 * Remembers, across starts, whether the user agreed to the privacy policy and user agreement.
 * Nothing that sends device data (token, install source) runs before hasAgreed() is true.
 */
package com.lorrino.flutter_study.legal

import android.content.Context
import android.content.SharedPreferences

object Consent {
    private const val PREF = "consent"
    private const val KEY = "agreed"
    private var prefs: SharedPreferences? = null

    fun init(ctx: Context) {
        prefs = ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)
    }

    fun hasAgreed(): Boolean = prefs?.getBoolean(KEY, false) == true

    fun setAgreed() {
        prefs?.edit()?.putBoolean(KEY, true)?.apply()
    }
}
