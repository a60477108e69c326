/*
 * Drives the one-time-code screen for a mobile number that first asks the server to send a code.
 * Firebase is started before each test. The test types codes into the six boxes and checks focus
 * and the empty-box error. It then checks the alert for a wrong code, asks for a resend, and
 * submits the code the server sent, expecting the main screen to open.
 */
package com.ralvaro.limerr.activity

import android.content.Intent
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import com.ralvaro.limerr.toast
import kotlinx.android.synthetic.main.activity_otp_activty.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric

class OtpActivtyTest : AppTest() {

    @Before
    fun firebase() {
        startFirebase()
    }

    @Test
    fun boxesAdvanceAndAMissingOrWrongCodeIsRefusedUntilANewOneIsSent() {
        call("CustomerLoginSendOTP", "merchant_id" to "1", "user_mobile" to "9200000002")
        val otp = Robolectric.buildActivity(OtpActivty::class.java,
            Intent(app, OtpActivty::class.java).putExtra("user_mobile", "9200000002")).setup().get()
        enterCode(otp, "12345x")
        // Emptying the sixth box moves focus back to the fifth.
        otp.etOTPNumber6.setText("")
        assertTrue(otp.etOTPNumber5.isFocused)
        otp.btnOtpSubmit.performClick()
        // Submitting with the sixth box empty puts the error on that box, so no request is made.
        assertEquals(otp.getString(R.string.err_otp), otp.etOTPNumber6.error)
        otp.etOTPNumber6.setText("6")
        otp.btnOtpSubmit.performClick()
        until { alert() == "The code is not correct" }
        otp.tvOtpResendCode.performClick()
        toast("We sent a 6-digit code to 9200000002")
        enterCode(otp, sentCode("9200000002"))
        otp.btnOtpSubmit.performClick()
        opened(otp, MainActivity::class.java)
    }
}
