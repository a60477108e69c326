/*
 * Unit tests of the utils package: input checks on EditText fields, the route parser for
 * directions-style JSON, the locale switch and the lookup from country code to dialling code. Each
 * test builds its own input inline. The text fields come from field(), which puts the text into an
 * EditText on the application context.
 */
package com.ralvaro.limerr.utils

import android.widget.EditText
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun field(text: String) = EditText(context).apply { setText(text) }

    @Test
    fun fieldChecksFlagBadInputWithTheMessage() {
        // A field holding only spaces counts as empty.
        val blank = field("  ")
        assertTrue(Utils.isEditTextEmpty(blank, "empty"))
        // The failing check puts its message on the field as the error.
        assertEquals("empty", blank.error)
        assertFalse(Utils.isEditTextEmpty(field("a"), "empty"))
        // An address with no dotted domain part is rejected.
        assertTrue(Utils.isEmailInvalid(field("a@b"), "email"))
        val email = field(" a@b.com ")
        assertFalse(Utils.isEmailInvalid(email, "email"))
        // Surrounding spaces are accepted, and a passing check leaves no error on the field.
        assertNull(email.error)
        // Letters make a number invalid.
        assertTrue(Utils.isPhoneInvalid(field("12ab"), "phone"))
        // Surrounding spaces, a leading plus and inner spaces are all accepted.
        assertFalse(Utils.isPhoneInvalid(field(" +44 20 7946 0958 "), "phone"))
    }

    @Test
    fun pathParserDecodesEachStepPolyline() {
        val step = { points: String -> """{"polyline":{"points":"$points"}}""" }
        // One route, one leg, two steps, each holding its encoded polyline under polyline.points.
        val json = """{"routes":[{"legs":[{"steps":[${step("_p~iF~ps|U_ulLnnqC_mqNvxq`@")},${step("_p~iF~ps|U")}]}]}]}"""
        val routes = PathJSONParser().parse(JSONObject(json))
        assertEquals(1, routes.size)
        // The points of both steps are joined in order into one list of maps whose "lat" and "lng"
        // values are strings.
        assertEquals(listOf(38.5 to -120.2, 40.7 to -120.95, 43.252 to -126.453, 38.5 to -120.2),
            routes[0].map { it["lat"]!!.toDouble() to it["lng"]!!.toDouble() })
    }

    @Test
    fun localeHelperSwitchesLanguageOnlyWhenGiven() {
        // A given language yields a context whose configuration's first locale uses it.
        assertEquals("fr", LocaleHelper.setLocale(context, "fr")!!.resources.configuration.locales[0].language)
        // With no language given, the very same context comes back unchanged.
        assertSame(context, LocaleHelper.setLocale(context, ""))
    }

    @Test
    fun iso2PhoneLooksUpDiallingCodes() {
        assertEquals("91", Iso2Phone.getPhone("in"))
        // An unknown country code gives an empty string, not null.
        assertEquals("", Iso2Phone.getPhone("zz"))
    }
}
