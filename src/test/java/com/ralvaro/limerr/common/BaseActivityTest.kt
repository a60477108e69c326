/*
 * Stores French as the language preference, then opens the intro and main screens and expects each
 * one to report "fr" as the first locale of its resources configuration.
 */
package com.ralvaro.limerr.common

import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.activity.IntroScreensActivity
import com.ralvaro.limerr.activity.MainActivity
import com.ralvaro.limerr.utils.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class BaseActivityTest : AppTest() {

    @Test
    fun storedLanguageAppliesToEachScreen() {
        PreferenceManager(app).setLanguage(PreferenceManager.LANGUAGE, "fr")
        for (type in listOf(IntroScreensActivity::class.java, MainActivity::class.java)) {
            val screen = Robolectric.buildActivity(type).setup().get()
            assertEquals("fr", screen.resources.configuration.locales[0].language)
        }
    }
}
