package com.ralvaro.limerr.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleHelper {

    // A context whose resources use the given language; an empty language keeps the device one
    fun setLocale(context: Context?, language: String?): Context? {
        if (context == null || language.isNullOrEmpty()) return context
        val locale = Locale(language)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
