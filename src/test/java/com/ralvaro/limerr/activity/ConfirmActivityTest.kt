/*
 * Places a cash order at the stub server with payNow, parses its data as PayNow and opens
 * ConfirmActivity with it, as the payment step would. The restaurant name is written to
 * preferences first because HomeFragment, which normally stores it, does not run here. Each of the
 * screen's two buttons is tried on its own fresh instance, built by start.
 */
package com.ralvaro.limerr.activity

import android.content.Intent
import com.google.gson.Gson
import com.ralvaro.limerr.model.paynow.PayNow
import com.ralvaro.limerr.utils.PreferenceManager
import kotlinx.android.synthetic.main.activity_confirm.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ConfirmActivityTest : OrderingTest() {

    @Test
    fun confirmationShowsTheOrderAndLeadsOn() {
        val token = readyCart("9400000601")
        val address = call("getAddressBookList", "user_token" to token)["data"].asJsonObject["data"].asJsonArray[0].asJsonObject["id"].asString
        val placed = call("payNow", "user_token" to token, "device_uiid" to device, "address_id" to address, "payment_provider" to "cod")
        val payNow = Gson().fromJson(placed["data"], PayNow::class.java)
        // HomeFragment stores the restaurant's name as it loads.
        PreferenceManager(app).setStringPreference(PreferenceManager.PREF_EXTRA, PreferenceManager.RESTAURANT_NAME, "Green Chilli Kitchen")
        // A lambda, so each button gets a newly built screen with the same PayNow.
        val start = { Robolectric.buildActivity(ConfirmActivity::class.java, Intent(app, ConfirmActivity::class.java).putExtra("payNow", payNow)).setup().get() }

        val confirm = start()
        assertEquals("Your order at Green Chilli Kitchen has been placed. Order ID: ${payNow.order_id_with_prefix}", confirm.tvConfirmDesc.text.toString())
        confirm.btnConfirmTrackOrder.performClick()
        val history = shadowOf(confirm).nextStartedActivity
        // Track order must open order history with isFromBookingOrNotification set and this
        // order's id.
        assertEquals(listOf(OrderHistoryActivity::class.java.name, "true", payNow.order_id), listOf(history.component!!.className,
            "${history.getBooleanExtra("isFromBookingOrNotification", false)}", history.getStringExtra("order_id")))
        val again = start()
        again.tvConfirmStillHungry.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        // Both buttons must close the confirmation after starting the next screen.
        assertEquals(true, confirm.isFinishing && again.isFinishing)
    }
}
