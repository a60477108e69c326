/*
 * Receives Firebase Cloud Messaging callbacks. It saves each newly issued registration token in
 * preferences and turns each incoming message into a high-priority system notification.
 * onMessageReceived takes the title and body from the notification payload. It falls back to the
 * "title" and "body" data keys when the data payload has a non-blank "body", then hands everything
 * to sendNotification. That method builds a tap intent that opens SplashActivity, makes sure the
 * notification channel exists, and posts the notification under a random id.
 */
package com.ralvaro.limerr.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ralvaro.limerr.R
import com.ralvaro.limerr.activity.SplashActivity
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.LogHelper
import com.ralvaro.limerr.utils.PreferenceManager

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * The tag is the runtime class's simple name, used for the token and payload log lines below.
     */
    val TAG = javaClass.simpleName

    override fun onNewToken(token: String) {
        LogHelper.e(TAG, "token: $token")
        // Each new token overwrites FCM_TOKEN under PREF_USER_DATA, so a later read gets the most
        // recent token.
        PreferenceManager(this).setStringPreference(PreferenceManager.PREF_USER_DATA, PreferenceManager.FCM_TOKEN, token)
    }

    override fun onMessageReceived(remoteMemsage: RemoteMessage) {
        super.onMessageReceived(remoteMemsage)
        LogHelper.e(TAG, "data==" + remoteMemsage.data)
        LogHelper.e(TAG, "notification==" + remoteMemsage.notification)
        // A missing notification payload or field becomes an empty string, so the data fallback
        // below can test it with isBlank.
        var title = remoteMemsage.notification?.title ?: ""
        var body = remoteMemsage.notification?.body ?: ""
        val type = remoteMemsage.data["type"] ?: ""
        val id = remoteMemsage.data["id"] ?: ""

        // Data-only messages carry title and body in the data payload
        if (!remoteMemsage.data["body"].isNullOrBlank()) {
            // Only fields that the notification payload left blank are filled from data; for
            // example, notification title "Hi" with no body and data body "Ride" gives title "Hi"
            // and body "Ride".
            if (title.isBlank()) {
                title = remoteMemsage.data["title"] ?: ""
            }
            if (body.isBlank()) {
                body = remoteMemsage.data["body"] ?: ""
            }
        }
        sendNotification(title, body, type, id)
    }

    private fun sendNotification(title: String, message: String, type: String, id: String) {
        val mContext = this@MyFirebaseMessagingService
        // One draw from 1..100 is both the PendingIntent request code and the notification id; a
        // new notification replaces a shown one only when the draws match.
        val randomNumber = (1..100).random()

        val stackBuilder = TaskStackBuilder.create(this)
        // Whether or not USER_TOKEN is stored, the tap opens SplashActivity with NEW_TASK and
        // CLEAR_TASK, which drops any existing task. FLAG_UPDATE_CURRENT reuses a live
        // PendingIntent with the same request code and updates its intent.
        val resultPendingIntent =
            if (PreferenceManager(mContext).prefContains(
                    PreferenceManager.PREF_USER_DATA, PreferenceManager.USER_TOKEN
                )
            ) {
                val intent = Intent(mContext, SplashActivity::class.java)

                with(intent) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                PendingIntent.getActivity(mContext, randomNumber, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            } else {
                val intent = Intent(mContext, SplashActivity::class.java)
                with(intent) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }

                PendingIntent.getActivity(mContext, randomNumber, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }

        // Lollipop and later get the dedicated notification drawable; older versions get the
        // launcher mipmap.
        val icon = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            R.drawable.img_notification_icon
        } else {
            R.mipmap.ic_launcher
        }
        // The channel id must match the one registered in createNotificationChannel for the
        // notification to be shown on API 26+.
        val notificationBuilder = NotificationCompat.Builder(mContext, Constant.CHANNEL_ID).setSmallIcon(icon)
            .setColor(ContextCompat.getColor(mContext, R.color.colorAccent))
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true).setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(resultPendingIntent).setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

        // The channel is registered before notify on every message; registering an existing id
        // does not create a duplicate channel.
        createNotificationChannel()
        val mNotificationManager = NotificationManagerCompat.from(mContext)
        mNotificationManager.notify(randomNumber, notificationBuilder.build())

    }

    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.app_name)
            // High importance on the channel matches PRIORITY_HIGH on the builder, which pre-26
            // devices use instead of the channel.
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(Constant.CHANNEL_ID, name, importance)

            // Register the channel with the system
            val notificationManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

}
