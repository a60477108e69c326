/*
 * Tests the messaging service by calling its callbacks directly and reading back preferences and
 * posted notifications. A new token must end up in the user preferences. Both a notification-style
 * message and a data-only message must post one notification on the app channel, and tapping it
 * opens the splash in a new, cleared task.
 */
package com.ralvaro.limerr.fcm

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.activity.SplashActivity
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MyFirebaseMessagingServiceTest : AppTest() {

    /**
     * Declared as a getter, so each use builds and creates a new service instance.
     */
    private val service get() = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()

    /** The notifications posted, as (channel, title, text, class the tap opens, its flags). */
    private fun posted() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.map {
        // The tap target is read back from the notification's PendingIntent through its shadow.
        val tap = shadowOf(it.contentIntent).savedIntent
        listOf(it.channelId, shadowOf(it).contentTitle, shadowOf(it).contentText, tap.component!!.className, tap.flags)
    }

    /**
     * Builds a RemoteMessage from a bundle of string extras, each pair becoming one key and value.
     */
    private fun message(vararg kv: Pair<String, String>) = RemoteMessage(Bundle().apply { kv.forEach { putString(it.first, it.second) } })

    /**
     * Expected tail of each posted entry: the splash class name and the flags that start it in a
     * new, cleared task.
     */
    private val opensSplash = listOf(SplashActivity::class.java.name, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

    @Test
    fun newTokenIsStoredAndANotificationMessageIsPostedOpeningTheSplash() {
        service.onNewToken("token-1")
        assertEquals("token-1", PreferenceManager(app).getStringPreference(PreferenceManager.PREF_USER_DATA, PreferenceManager.FCM_TOKEN))
        // as delivered for a notification payload: gcm.n.e marks it
        service.onMessageReceived(message("gcm.n.e" to "1", "gcm.notification.title" to "Order GCK-7", "gcm.notification.body" to "On its way"))
        assertEquals(listOf(listOf(Constant.CHANNEL_ID, "Order GCK-7", "On its way") + opensSplash), posted())
    }

    @Test
    fun dataOnlyMessageTakesTitleAndBodyFromItsData() {
        // With no notification keys, the title and body must come from the data's "title" and
        // "body"; "type" and "id" are extra data.
        service.onMessageReceived(message("title" to "Order GCK-8", "body" to "Delivered", "type" to "order", "id" to "8"))
        assertEquals(listOf(listOf(Constant.CHANNEL_ID, "Order GCK-8", "Delivered") + opensSplash), posted())
    }
}
