/*
 * Checks the settings screen's switch rows. Tapping a row toggles its switch, and the thumb and
 * track tints follow the checked state. Enable-all turns all three on. Turning one row off also
 * turns enable-all off, and turning it back on, with the other row already on, turns enable-all on
 * again.
 */
package com.ralvaro.limerr.fragment

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import org.junit.Assert.assertEquals
import org.junit.Test

class SettingsFragmentTest : AppTest() {

    @Test
    fun rowsToggleTheSwitchesAndTheirColours() {
        val screen = showInMain(SettingsFragment())
        val switches = listOf(R.id.switchFragSettingsEnableAll, R.id.switchFragSettingsPO, R.id.switchFragSettingsOP)
            .map { screen.findViewById<SwitchCompat>(it) }
        fun color(id: Int) = app.getColor(id)
        // Each Triple is checked state, thumb tint and track tint.
        val on = Triple(true, color(R.color.colorMediumMain), color(R.color.colorDarkMain))
        val off = Triple(false, color(R.color.colorGray), color(R.color.colorLightGray))
        // defaultColor of each tint list, or null when no tint is set.
        fun looks() = switches.map { Triple(it.isChecked, it.thumbTintList?.defaultColor, it.trackTintList?.defaultColor) }
        // All three switches start off.
        assertEquals(listOf(false, false, false), switches.map { it.isChecked })

        screen.findViewById<View>(R.id.llFragSettingsEnableAll).performClick()
        // Enable-all checks every switch and gives each the on tints.
        assertEquals(listOf(on, on, on), looks())
        screen.findViewById<View>(R.id.llFragSettingsPO).performClick()
        // Unchecking one row also unchecks enable-all but leaves the other row on.
        assertEquals(listOf(off, off, on), looks())
        screen.findViewById<View>(R.id.llFragSettingsPO).performClick()
        // With both rows on again, enable-all is checked once more.
        assertEquals(listOf(on, on, on), looks())
    }
}
