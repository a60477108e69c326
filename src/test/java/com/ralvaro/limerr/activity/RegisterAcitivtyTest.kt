/*
 * Covers the registration screen from two sides. The first test reaches it from login, fills it
 * in, verifies the mobile by one-time code and lands logged in on the main screen. The second test
 * checks the order in which the screen rejects fields. Only when every local check passes does a
 * click reach the server, whose refusal comes back as an alert.
 */
package com.ralvaro.limerr.activity

import android.telephony.TelephonyManager
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_otp_activty.*
import kotlinx.android.synthetic.main.activity_register.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class RegisterAcitivtyTest : AppTest() {

    @Before
    fun firebase() {
        startFirebase()
    }

    @Test
    fun newAccountFromLoginVerifiesItsMobileAndLogsIn() {
        // With the network country set to "in", the screen shows the +91 prefix asserted below,
        // and the code screen receives the number with that prefix.
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("in")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.tvLoginRegister.performClick()
        val reg = follow(login, RegisterAcitivty::class.java)
        assertEquals("+91", reg.tvRegisterMobileCode.text.toString())
        reg.etRegisterFirstName.setText("Asha")
        reg.etRegisterPhone.setText("9200000011")
        reg.etRegisterEmail.setText("asha@example.com")
        reg.etRegisterPassword.setText("secret1")
        reg.etRegisterConfirmPassword.setText("secret1")
        reg.btnRegister.performClick()
        val otp = opened(reg, OtpActivty::class.java)
        assertEquals("+919200000011", otp.user_mobile)
        enterCode(otp, sentCode("9200000011"))
        otp.btnOtpSubmit.performClick()
        val main = opened(otp, MainActivity::class.java)
        // No last name was entered, so the drawer header holds the first name followed by a single
        // space.
        assertEquals("Asha ", main.findViewById<android.widget.TextView>(R.id.tvNavDrawerUsername).text.toString())
        // Logging in again with the same mobile and password confirms the account exists on the
        // server with that password.
        assertEquals(1, call("customerLogin", "user_mobile" to "9200000011", "password" to "secret1")["status"].asInt)
    }

    @Test
    fun fieldsAreCheckedInOrderThenTheServersRefusalIsShown() {
        val reg = Robolectric.buildActivity(RegisterAcitivty::class.java).setup().get()
        // Each triple holds three things: the field expected to carry the error after the next
        // click, the error id, and the text typed into the field afterwards. The list order is the
        // order in which the screen checks its fields. For the phone, empty gives
        // err_phone_number, then "12ab" gives err_valid_phone_number, before a valid number clears
        // it.
        val steps = listOf(
            Triple(reg.etRegisterFirstName, "Ravi", R.string.err_first_name),
            Triple(reg.etRegisterPhone, "12ab", R.string.err_phone_number),
            Triple(reg.etRegisterPhone, "9200000012", R.string.err_valid_phone_number),
            Triple(reg.etRegisterEmail, "ravi@x", R.string.err_email),
            Triple(reg.etRegisterEmail, "ravi@example.com", R.string.err_email_invalid),
            Triple(reg.etRegisterPassword, "abc", R.string.err_password),
            Triple(reg.etRegisterConfirmPassword, "abd", R.string.err_cpassword))
        for ((field, text, error) in steps) {
            reg.btnRegister.performClick()
            assertEquals(reg.getString(error), field.error)
            field.setText(text)
        }
        // Password "abc" and confirmation "abd" differ, so this click shows a toast instead of a
        // field error.
        reg.btnRegister.performClick()
        assertEquals(reg.getString(R.string.err_passowrd_validation), ShadowToast.getTextOfLatestToast())
        reg.etRegisterConfirmPassword.setText("abc")
        // With matching three-character passwords the local checks pass, and the server refuses
        // the short password in an alert.
        reg.btnRegister.performClick()
        until { alert() == "The password needs at least 6 characters" }
        // The login link opens LoginActivity and finishes the register screen.
        reg.cvRegisterLogin.performClick()
        follow(reg, LoginActivity::class.java)
        assertTrue(reg.isFinishing)
    }
}
