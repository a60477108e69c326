/*
 * Places an order, moves it through five server status steps, then opens the notifications screen
 * from the drawer. The list must show one row per status change, newest first. Tapping a row must
 * lead through order history to tracking that same order.
 */
package com.ralvaro.limerr.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import com.ralvaro.limerr.activity.MainActivity
import com.ralvaro.limerr.activity.OrderHistoryActivity
import com.ralvaro.limerr.activity.TrackOrderActivity
import com.ralvaro.limerr.activity.advance
import com.ralvaro.limerr.activity.placeOrder
import com.ralvaro.limerr.activity.row
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NotificationFragmentTest : AppTest() {

    @Test
    fun drawerListsEachStatusChangeAndATapTracksThatOrder() {
        val user = login("9500000041")
        val id = placeOrder(user.token, "2|Regular|")
        // Five steps plus the placing itself make six notifications.
        advance(id, 5)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Drawer row 5 opens the notifications screen.
        row(main.findViewById(R.id.rvNavDrawer), 5).performClick()
        // Waits until the list's adapter holds all six rows; the ?. calls cover the screen not
        // being attached yet.
        until { main.findViewById<RecyclerView>(R.id.rvFragNotification)?.adapter?.itemCount == 6 }
        val list = main.findViewById<RecyclerView>(R.id.rvFragNotification)
        // Each row starts with a two-letter code, a title and a message carrying the prefixed
        // order id.
        assertEquals(listOf(
            listOf("OC", "Order completed", "Order GCK-$id is completed"),
            listOf("OD", "Order delivered", "Order GCK-$id has been delivered"),
            listOf("DS", "Delivery started", "Delivery of order GCK-$id has started"),
            listOf("OI", "Order in progress", "Order GCK-$id is being prepared"),
            listOf("OA", "Order accepted", "Order GCK-$id has been accepted"),
            listOf("NO", "New order", "New order GCK-$id placed")), (0..5).map { texts(row(list, it)).take(3) })

        // Row 2 is the delivery-started notice.
        row(list, 2).findViewById<View>(R.id.llItemNotificationfication).performClick()
        val history = follow(main, OrderHistoryActivity::class.java)
        // Order history starts the tracking screen on its own, so the test waits for that start.
        until { shadowOf(history).peekNextStartedActivity() != null }
        // Tracking receives the same order id that was placed.
        assertEquals(id, follow(history, TrackOrderActivity::class.java).order_id)
    }
}
