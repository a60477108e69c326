/*
 * Exercises MainActivity's sliding drawer for a guest and for a logged-in user. It checks which
 * entries and header texts appear, which picks swap the fragment in the frame, which picks start
 * another activity, how the header follows USERDATA broadcasts, the logout dialog and the
 * double-back exit. The private helpers chain together: pick finds a drawer row by title, clicks
 * it and waits for the drawer to close. screen builds on pick to check the fragment shown and that
 * its toolbar icon toggles the drawer. started pops the next intent Robolectric recorded, so each
 * call consumes one.
 */
package com.ralvaro.limerr.activity

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import com.ralvaro.limerr.fragment.GalleryFragment
import com.ralvaro.limerr.fragment.HomeFragment
import com.ralvaro.limerr.fragment.NotificationFragment
import com.ralvaro.limerr.fragment.OffersFragment
import com.ralvaro.limerr.fragment.ProfileFragment
import com.ralvaro.limerr.fragment.ReviewsFragment
import com.ralvaro.limerr.slidingrootnav.menu.DrawerAdapter
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * A tall screen lets the drawer list bind a view holder for every entry; pick casts the holder of
 * each position, and a null holder for an off-screen row would fail that cast.
 */
@Config(qualifiers = "w360dp-h1200dp")
class MainActivityTest : AppTest() {

    private fun open() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.header() = texts(findViewById(R.id.llNavDrawerUser))

    private fun MainActivity.drawer() = texts(findViewById(R.id.rvNavDrawer))

    private fun MainActivity.pick(title: String) {
        val rv = findViewById<RecyclerView>(R.id.rvNavDrawer)
        (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it) as DrawerAdapter.ViewHolder }
            .first { it.tvItemDrawer.text == title }.itemView.performClick()
        // Gives the drawer's closing time to pass before the assertion below.
        passTime(500)
        assertFalse(slidingRootNav!!.isMenuOpened())
    }

    /** Picks [title], checks its screen is shown and that the screen's drawer icon opens the drawer. */
    private fun MainActivity.screen(title: String, type: Class<out Fragment>, icon: Int = R.id.ivToolbar) {
        pick(title)
        val shown = supportFragmentManager.findFragmentById(R.id.frameLayout)!!
        assertEquals(type, shown.javaClass)
        // The first click must open the drawer and the second must close it, so the icon is
        // checked as a toggle rather than a one-way open.
        shown.requireView().findViewById<View>(icon).performClick()
        assertTrue(slidingRootNav!!.isMenuOpened())
        shown.requireView().findViewById<View>(icon).performClick()
        assertFalse(slidingRootNav!!.isMenuOpened())
    }

    private fun MainActivity.started(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun guestDrawerOpensScreensOrLogin() {
        val main = open()
        assertEquals(listOf("GU", "Guest user"), main.header())
        assertEquals(listOf("Home", "Menu", "Order history", "Offers", "Address", "Notifications", "Gallery", "Reviews"), main.drawer())
        main.screen("Offers", OffersFragment::class.java)
        main.screen("Gallery", GalleryFragment::class.java)
        main.screen("Reviews", ReviewsFragment::class.java)
        main.screen("Home", HomeFragment::class.java, R.id.ivFragToolbarHome)
        main.pick("Menu")
        // Menu from the drawer starts MenuActivity with an empty category_name instead of showing
        // a fragment.
        main.started().let { assertEquals(MenuActivity::class.java.name, it.component!!.className); assertEquals("", it.getStringExtra("category_name")) }
        // For a guest, these three entries need an account and lead to LoginActivity instead.
        for (title in listOf("Order history", "Address", "Notifications")) {
            main.pick(title)
            assertEquals(LoginActivity::class.java.name, main.started().component!!.className)
        }
        main.findViewById<View>(R.id.llNavDrawerUser).performClick()
        assertEquals(LoginActivity::class.java.name, main.started().component!!.className)
        for (link in listOf(R.id.tvNavDrawerTOS, R.id.tvNavDrawerPP)) {
            main.findViewById<View>(link).performClick()
            main.started().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals(Constant.PRIVACY_POLICY_URL, it.dataString) }
        }
        assertEquals(listOf("Version 1.0.1"), texts(main.findViewById(R.id.tvNavDrawerAppVersion)))
    }

    @Test
    fun userDrawerShowsTheNamesAndUserScreens() {
        val user = login("9100000001")
        // Before the profile has names, the header shows the greeting "Hi there " and its initial
        // H.
        assertEquals(listOf("H", "Hi there "), open().header())
        call("UpdateProfile", "merchant_id" to "1", "user_token" to user.token, "email_address" to "asha@mail.example",
            "first_name" to "Asha", "last_name" to "Rao", "contact_phone" to "")
        // Logs in again so the names just saved with UpdateProfile reach the app; the open below
        // then shows them.
        login("9100000001")
        val main = open()
        assertEquals(listOf("AR", "Asha Rao"), main.header())
        // A user gets ten entries where a guest gets eight, and the last two are profile and
        // logout.
        assertEquals(10, main.drawer().size)
        assertEquals(listOf("Manage profile", "Logout"), main.drawer().takeLast(2))
        val names = Intent(Constant.USERDATA).putExtra("first_name", "Bina").putExtra("last_name", "Kapoor")
        LocalBroadcastManager.getInstance(app).sendBroadcast(names)
        passTime(100)
        assertEquals(listOf("BK", "Bina Kapoor"), main.header())
        // Each broadcast replaces both names, and a missing extra counts as empty. First name
        // alone leaves one initial and a trailing space; last name alone leaves only " Kapoor".
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(Constant.USERDATA).putExtra("first_name", "Bina"))
        passTime(100)
        assertEquals(listOf("B", "Bina "), main.header())
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent(Constant.USERDATA).putExtra("last_name", "Kapoor"))
        passTime(100)
        assertEquals(listOf(" Kapoor"), main.header())

        main.screen("Manage profile", ProfileFragment::class.java, R.id.ivFragToolbarProfileDrawer)
        main.screen("Notifications", NotificationFragment::class.java)
        main.pick("Order history")
        main.started().let {
            assertEquals(OrderHistoryActivity::class.java.name, it.component!!.className)
            assertFalse(it.getBooleanExtra("isFromBookingOrNotification", true))
        }
        main.pick("Address")
        main.started().let {
            assertEquals(SelectAddressActivity::class.java.name, it.component!!.className)
            assertTrue(it.getBooleanExtra("isFromNavDrawer", false))
        }
        main.pick("Home")
        // For a user, the header opens the profile fragment in place instead of LoginActivity.
        main.findViewById<View>(R.id.llNavDrawerUser).performClick()
        passTime(500)
        assertEquals(ProfileFragment::class.java, main.supportFragmentManager.findFragmentById(R.id.frameLayout)!!.javaClass)
    }

    @Test
    fun logoutAsksThenRestartsAsGuest() {
        login("9100000002")
        val prefs = PreferenceManager(app)
        val main = open()
        main.pick("Logout")
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Are you sure you want to log out?", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // Cancelling must keep the stored token and leave the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        passTime(100)
        assertTrue(prefs.prefContains(PreferenceManager.PREF_USER_DATA, PreferenceManager.USER_TOKEN))
        assertFalse(main.isFinishing)
        main.pick("Logout")
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        passTime(100)
        assertFalse(prefs.prefContains(PreferenceManager.PREF_USER_DATA, PreferenceManager.USER_TOKEN))
        assertEquals("", prefs.getStringPreference(PreferenceManager.PREF_USER_DATA, PreferenceManager.USER_FIRST_NAME))
        assertTrue(main.isFinishing)
        // After confirming, the activity finishes and starts itself again, now with the guest
        // header and the eight guest entries.
        val guest = follow(main, MainActivity::class.java)
        assertEquals(listOf("GU", "Guest user"), guest.header())
        assertEquals(8, guest.drawer().size)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val main = open()
        // Opens the drawer so the first back press is spent closing it and does not count toward
        // the exit.
        main.onHomeButonClick()
        main.onBackPressed()
        assertFalse(main.slidingRootNav!!.isMenuOpened())
        assertEquals("Click back again to exit", ShadowToast.getTextOfLatestToast())
        // Two seconds after the first counted press, the next press only shows the toast again;
        // the press right after it finishes the activity.
        passTime(2000)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
