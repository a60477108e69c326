/*
 * Opens the profile screen for a new account through openProfile, checks the name, phone and email
 * fields, then follows the edit icon and the change-password row to their activities.
 */
package com.ralvaro.limerr.fragment

import android.view.View
import android.widget.TextView
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import com.ralvaro.limerr.activity.ChangePasswordActivity
import com.ralvaro.limerr.activity.EditProfileActivity
import com.ralvaro.limerr.activity.openProfile
import org.junit.Assert.assertEquals
import org.junit.Test

class ProfileFragmentTest : AppTest() {

    @Test
    fun drawerHeaderShowsTheAccountAndLeadsToItsEdits() {
        val main = openProfile("9200000031", "Kiran", "Das")
        val text = { id: Int -> main.findViewById<TextView>(id).text.toString() }
        // The full name joins first and last name; the phone is shown with +91 in front of the
        // number the account was made with.
        assertEquals(listOf("Kiran Das", "+919200000031", "kiran@example.com"),
            listOf(text(R.id.tvFragProfileFullName), text(R.id.tvFragProfilePhoneNo), text(R.id.tvFragProfileEmail)))
        main.findViewById<View>(R.id.ivFragToolbarProfileEdit).performClick()
        // The edit screen receives the profile loaded for this account.
        assertEquals("Kiran", follow(main, EditProfileActivity::class.java).profile.first_name)
        main.findViewById<View>(R.id.rlFragProfileChangePassword).performClick()
        // Only checks that the change-password screen is the next activity started.
        follow(main, ChangePasswordActivity::class.java)
    }
}
