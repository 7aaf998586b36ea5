/*
 * Looks app strings up outside Compose (stores, mappers, the network layer) in the language
 * LocaleManager applies. Before init every lookup is "", which callers replace with their own text.
 */
package com.lorrino.flutter_study.i18n

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.StringRes

@SuppressLint("StaticFieldLeak")
object Msg {
    private var app: Context? = null

    fun init(ctx: Context) {
        app = ctx.applicationContext
    }

    /** Msg.get(id, args) and Msg[id, args] alike. */
    operator fun get(@StringRes id: Int, vararg args: Any): String {
        val ctx = app ?: return ""
        return LocaleManager.applyLocale(ctx).getString(id, *args)
    }
}
