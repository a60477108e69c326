package com.ralvaro.limerr.activity

import android.app.Activity
import android.app.ProgressDialog
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.provider.FirebaseInitProvider
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import com.ralvaro.limerr.utils.PreferenceManager
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_otp_activty.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Creates Firebase's init provider from the manifest, as the system does when the app starts. */
fun startFirebase() = Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.ralvaro.limerr.firebaseinitprovider")

/** The screen [from] starts once its request has answered. */
fun <T : Activity> AppTest.opened(from: Activity, type: Class<T>): T {
    until { shadowOf(from).peekNextStartedActivity() != null }
    return follow(from, type)
}

/** The message of the alert on screen, if any. */
fun alert(): String? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
    ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/** Types [code] into the six boxes once the Firebase token request has ended. */
fun AppTest.enterCode(otp: OtpActivty, code: String) {
    until(60) { ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } }
    listOf(otp.etOTPNumber1, otp.etOTPNumber2, otp.etOTPNumber3, otp.etOTPNumber4, otp.etOTPNumber5, otp.etOTPNumber6)
        .forEachIndexed { i, box -> box.setText(code.substring(i, i + 1)) }
}

/** Logs [mobile] in, names the account on the stand-in and opens the profile from the drawer header. */
fun AppTest.openProfile(mobile: String, first: String, last: String): MainActivity {
    call("UpdateProfile", "user_token" to login(mobile).token, "email_address" to "${first.lowercase()}@example.com",
        "first_name" to first, "last_name" to last)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.findViewById<View>(R.id.llNavDrawerUser).performClick()
    until { main.findViewById<TextView>(R.id.tvFragProfileEmail)?.text?.isNotEmpty() == true }
    return main
}

class LoginActivityTest : AppTest() {

    @Before
    fun firebase() {
        startFirebase()
    }

    private fun start() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    @Test
    fun mobileLogsInWithTheCodeSentToIt() {
        val login = start()
        login.etLoginMobileNumber.setText("9200000001")
        login.btnLoginSendOtp.performClick()
        val otp = opened(login, OtpActivty::class.java)
        // No Google services here: the real Firebase token request fails and login goes on without a token
        enterCode(otp, sentCode("9200000001"))
        otp.btnOtpSubmit.performClick()
        val main = opened(otp, MainActivity::class.java)
        assertTrue(otp.isFinishing)
        assertEquals("", otp.push_token)
        assertTrue(main.isUserLogin)
        val token = PreferenceManager(app).getUserToken(PreferenceManager.PREF_USER_DATA)!!
        assertEquals("+919200000001", call("GetProfile", "user_token" to token)
            .getAsJsonObject("data").getAsJsonObject("data")["contact_phone"].asString)
    }

    @Test
    fun codePickerListsTheServersCodesAndAnEmptyMobileIsRefused() {
        val login = start()
        until { login.stringArrayList.isNotEmpty() }
        assertEquals(listOf("+91", "+1", "+44", "+971"), login.stringArrayList)
        login.ivLoginMobileCode.performClick()
        shadowOf(app).latestListPopupWindow.performItemClick(2)
        assertEquals("+44", login.tvLoginMobileCode.text.toString())
        login.btnLoginSendOtp.performClick()
        assertEquals(login.getString(R.string.err_phone_number), login.etLoginMobileNumber.error)
        passTime(500)
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
