/*
 * Saves, reads and clears one phone number under a fixed preferences file and key, always through
 * the application context.
 */
package com.lorrino.flutter_study.ui.screens

import android.content.Context

// 登录草稿：仅在本地偏好中明文保存手机号，读写失败时静默忽略。
object LoginDraft {
    private const val PREF = "date_login_draft"
    private const val KEY_PHONE = "phone"
    /**
     * Returns an empty string when nothing is saved, the stored value is null, or reading fails.
     */
    fun read(ctx: Context): String =
        try { ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY_PHONE, "") ?: "" } catch (_: Exception) { "" }
    fun save(ctx: Context, phone: String) {
        try { ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(KEY_PHONE, phone).apply() } catch (_: Exception) { }
    }
    fun clear(ctx: Context) {
        try { ctx.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().remove(KEY_PHONE).apply() } catch (_: Exception) { }
    }
}
