package com.ralvaro.limerr.activity

import com.ralvaro.limerr.AppTest
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class StartTest : AppTest() {

    @Test
    fun launcherOpensHomeWithTheRestaurant() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        passTime(2000)
        val main = follow(splash, MainActivity::class.java)
        until { main.tvFragHomeMain?.text?.isNotEmpty() == true }
        assertEquals("Green Chilli Kitchen", main.tvFragHomeMain.text.toString())
    }
}
