/*
 * Checks the launch path. After 2000 ms of passed time the splash opens the intro on a first run
 * and the main screen on later runs. It opens nothing if it is backed out of and destroyed before
 * the delay ends. The intro's three pages are checked too, including that the final button shows
 * only on the last page.
 */
package com.ralvaro.limerr.activity

import android.view.View
import com.ralvaro.limerr.AppTest
import kotlinx.android.synthetic.main.activity_intro_screens.*
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    /**
     * Builds the splash and advances time by 2000 ms, so its delayed start has run before the
     * caller looks.
     */
    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get().also { passTime(2000) }

    @Test
    fun firstRunShowsTheIntroThenHomeLaterRunsGoHome() {
        val splash = launch()
        assertTrue(splash.isFinishing)
        val intro = follow(splash, IntroScreensActivity::class.java)
        assertEquals("Browse the whole menu", texts(intro.vpIntroScreens).first())
        assertEquals(3, intro.vpIntroScreens.adapter!!.count)
        assertEquals(View.GONE, intro.cvIntroScreenThree.visibility)
        // Paging to index 2 shows the last page's button, and paging back to 1 hides it again.
        intro.vpIntroScreens.currentItem = 2
        assertEquals(View.VISIBLE, intro.cvIntroScreenThree.visibility)
        intro.vpIntroScreens.currentItem = 1
        assertEquals(View.GONE, intro.cvIntroScreenThree.visibility)
        intro.vpIntroScreens.currentItem = 2
        intro.btnIntroScreenThree.performClick()
        assertTrue(intro.isFinishing)
        val main = follow(intro, MainActivity::class.java)
        until { main.tvFragHomeMain?.text?.isNotEmpty() == true }
        assertEquals("Green Chilli Kitchen", main.tvFragHomeMain.text.toString())

        // The intro was completed above, so this second launch goes straight to the main screen.
        val again = launch()
        follow(again, MainActivity::class.java)
        val left = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Backing out and destroying this splash before the delay ends means no screen is started
        // once the time passes.
        left.get().onBackPressed()
        left.destroy()
        passTime(2000)
        assertEquals(null, shadowOf(left.get()).nextStartedActivity)
    }
}
