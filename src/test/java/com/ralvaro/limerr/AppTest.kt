package com.ralvaro.limerr

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ralvaro.limerr.model.UserData
import com.ralvaro.limerr.stubs.StubServer
import com.ralvaro.limerr.utils.PreferenceManager
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/** Runs the app under Robolectric against the stand-in from stubs/, each test on a device of its own. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        // One stand-in for the whole run: the app's ApiClient keeps the first base URL it reads.
        val stub: StubServer by lazy { StubServer.start() }
        private var devices = 0
    }

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** This test's device id, which the app sends as device_uiid. */
    lateinit var device: String

    @Before
    fun newDevice() {
        stub
        device = "device-${++devices}-${System.nanoTime()}"
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, device)
    }

    /** Runs the main looper until [done] holds; the app's requests answer on Rx's io threads. */
    fun until(seconds: Long = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** Takes this device off the network, as Utils.isConnectedToInternet reads it. */
    fun offline() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    fun passTime(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Opens the screen that [from] started last, as the system would. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        check(intent?.component?.className == type.name) { "started ${intent?.component?.className}, not ${type.name}" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The texts a user sees on [view], in screen order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Calls the stand-in as the app does: api_key in the query, [form] as form fields. */
    fun call(endpoint: String, vararg form: Pair<String, String>): JsonObject {
        val c = URL("${stub.baseUrl}$endpoint?api_key=YOUR_API_KEY").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.write(form.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }.toByteArray())
        return Gson().fromJson(c.inputStream.reader().readText(), JsonObject::class.java)
    }

    /** The last code the stand-in sent to [mobile]. */
    fun sentCode(mobile: String): String = Gson().fromJson(URL("${stub.url}stub/otp?mobile=$mobile").readText(),
        JsonObject::class.java).getAsJsonObject("data")["otp"].asString

    /** Logs [mobile] in through the stand-in's OTP login and stores the user as OtpActivty does. */
    fun login(mobile: String): UserData {
        call("CustomerLoginSendOTP", "merchant_id" to "1", "user_mobile" to mobile)
        val data = call("CustomerLoginVerifyOTP", "merchant_id" to "1", "user_mobile" to mobile, "otp" to sentCode(mobile), "push_token" to "")
            .getAsJsonObject("data")
        val user = Gson().fromJson(data, UserData::class.java)
        val prefs = PreferenceManager(app)
        prefs.setUserToken(PreferenceManager.PREF_USER_DATA, user.token)
        prefs.setUserLoginData(PreferenceManager.PREF_USER_DATA, user)
        prefs.setStringPreference(PreferenceManager.PREF_USER_DATA, PreferenceManager.USER_FIRST_NAME, user.first_name)
        prefs.setStringPreference(PreferenceManager.PREF_USER_DATA, PreferenceManager.USER_LAST_NAME, user.last_name)
        return user
    }
}
