/*
 * Drives the password-reset screen. One test reaches it from the login link and sends a known
 * address, then expects a confirmation toast while the screen stays open. The other checks the
 * local empty-field error and the alert shown for an address that no account has.
 */
package com.ralvaro.limerr.activity

import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import com.ralvaro.limerr.toast
import kotlinx.android.synthetic.main.activity_forgot_password.*
import kotlinx.android.synthetic.main.activity_login.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric

class ForgotPasswordActivityTest : AppTest() {

    @Test
    fun loginLinkSendsResetInstructionsForAKnownEmail() {
        // Gives the logged-in account this email first, so the reset request below has a known
        // address to match.
        call("UpdateProfile", "user_token" to login("9200000021").token, "email_address" to "meera@example.com",
            "first_name" to "Meera", "last_name" to "Rao")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.tvLoginForgotPassword.performClick()
        val forgot = follow(login, ForgotPasswordActivity::class.java)
        forgot.etForgotPassword.setText("meera@example.com")
        forgot.btnForgotPasswordSend.performClick()
        toast("We sent password reset instructions to meera@example.com")
        // A successful send leaves the screen open rather than finishing it.
        assertFalse(forgot.isFinishing)
    }

    @Test
    fun emptyFieldAndUnknownAccountAreRefused() {
        val forgot = Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get()
        forgot.btnForgotPasswordSend.performClick()
        assertEquals(forgot.getString(R.string.err_email), forgot.etForgotPassword.error)
        forgot.etForgotPassword.setText("nobody@example.com")
        forgot.btnForgotPasswordSend.performClick()
        until { alert() == "No account found for nobody@example.com" }
    }
}
