/*
 * Keeps the app language the user picked (follow the system, Chinese or English) and applies it
 * to the Contexts the app draws and looks strings up with.
 */
package com.lorrino.flutter_study.i18n

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleManager {
    const val SYSTEM = "system"
    const val ZH = "zh"
    const val EN = "en"
    private const val PREF = "app_locale"
    private const val KEY = "language"

    fun language(ctx: Context): String =
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(KEY, SYSTEM) ?: SYSTEM

    /** Stored at once (commit), so an activity recreated right after reads the new choice. */
    fun setLanguage(ctx: Context, language: String) {
        ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(KEY, language).commit()
    }

    /** [base] with the chosen language; unchanged when the system language is followed. */
    fun applyLocale(base: Context): Context {
        val language = language(base)
        if (language == SYSTEM) return base
        val config = Configuration(base.resources.configuration)
        config.setLocale(Locale.forLanguageTag(language))
        return base.createConfigurationContext(config)
    }

    fun isEnglish(ctx: Context): Boolean = when (language(ctx)) {
        EN -> true
        ZH -> false
        else -> ctx.resources.configuration.locales[0].language == "en"
    }
}
