/*
 * Tests ChangePasswordActivity with accounts logged in through OTP at the stub server. The first
 * test starts from the profile screen, sets a new password and proves it with customerLogin. The
 * second gives the account a password by calling ChangePassword directly. It then checks the
 * screen's field checks in order and the server's refusal of a wrong current password.
 */
package com.ralvaro.limerr.activity

import android.view.View
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import com.ralvaro.limerr.toast
import kotlinx.android.synthetic.main.activity_change_password.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class ChangePasswordActivityTest : AppTest() {

    @Test
    fun newPasswordFromTheProfileLetsTheAccountLogIn() {
        val main = openProfile("9200000051", "Tara", "Sen")
        main.findViewById<View>(R.id.rlFragProfileChangePassword).performClick()
        val change = follow(main, ChangePasswordActivity::class.java)
        change.tietChangePassCurrent.setText("none yet")
        change.tietChangePassNew.setText("secret12")
        change.tietChangePassConfirmNew.setText("secret12")
        change.tvChangePassSubmit.performClick()
        toast("Your password was changed")
        assertTrue(change.isFinishing)
        // customerLogin must return status 1 for the mobile number with the new password.
        assertEquals(1, call("customerLogin", "user_mobile" to "9200000051", "password" to "secret12")["status"].asInt)
    }

    @Test
    fun fieldsAreCheckedAndAWrongCurrentPasswordIsRefused() {
        // Sets secret12 as the account's password, so "wrong12" below is a wrong current password.
        call("ChangePassword", "user_token" to login("9200000052").token, "current_password" to "",
            "new_password" to "secret12", "cnew_password" to "secret12")
        val change = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        val steps = listOf(
            Triple(change.tietChangePassCurrent, "wrong12", R.string.err_current_password),
            Triple(change.tietChangePassNew, "secret34", R.string.err_npassword),
            Triple(change.tietChangePassConfirmNew, "secret35", R.string.err_cnpassword))
        // Each submit flags the first empty field, in the order current, new, confirm, and the
        // loop then fills it.
        for ((field, text, error) in steps) {
            change.tvChangePassSubmit.performClick()
            assertEquals(change.getString(error), field.error)
            field.setText(text)
        }
        change.tvChangePassSubmit.performClick()
        // secret34 and secret35 differ, so the screen stops with a toast.
        assertEquals(change.getString(R.string.err_new_passowrd_validation), ShadowToast.getTextOfLatestToast())
        change.tietChangePassConfirmNew.setText("secret34")
        change.tvChangePassSubmit.performClick()
        until { alert() == "The current password is not correct" }
        // The server's refusal leaves the screen open.
        assertFalse(change.isFinishing)
    }
}
