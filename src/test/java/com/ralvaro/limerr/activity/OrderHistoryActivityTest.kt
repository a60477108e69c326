/*
 * Holds shared order helpers and the order history tests. placeOrder fills the cart, saves an
 * address and pays through AppTest.call; advance moves an order's status forward through the
 * stub's advance route; row lays out a RecyclerView at phone size and returns one bound row. The
 * tests use these helpers to build a finished order and an open one, then check the history rows,
 * the repeat and track actions, and the empty state.
 */
package com.ralvaro.limerr.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import kotlinx.android.synthetic.main.activity_order_history.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** Orders [lines] ("item_id|size|add-on ids") for [token] through the stand-in as the app does, to an address by the restaurant; returns the order id. */
fun AppTest.placeOrder(token: String, vararg lines: String, pay: String = "cod", note: String = ""): String {
    // Each line must hold two bars, as in "3||", because the third part is read even when it is
    // empty.
    for (l in lines.map { it.split("|") })
        call("addToCart", "device_uiid" to device, "user_token" to token, "item_id" to l[0], "qty" to "1", "with_size" to l[1], "sub_item" to l[2])
    call("saveAddressBook", "user_token" to token, "lat" to "19.06", "lng" to "72.85", "address" to "Hill Road, Bandra", "street" to "12, Pali Naka", "as_default" to "2")
    // Takes the id of the last address in the returned list, which is expected to be the one just
    // saved.
    val address = call("getAddressBookList", "user_token" to token).getAsJsonObject("data").getAsJsonArray("data").last().asJsonObject["id"].asString
    return call("payNow", "user_token" to token, "device_uiid" to device, "payment_provider" to pay, "address_id" to address,
        "delivery_instruction" to note, "delivery_time" to "12:00:00", "first_name" to "Asha", "last_name" to "Rao").getAsJsonObject("data")["order_id"].asString
}

/** Moves [order] on [steps] statuses through the stand-in's own route, as the restaurant and its driver would. */
fun AppTest.advance(order: String, steps: Int) = repeat(steps) { URL("${AppTest.stub.url}stub/advance?order_id=$order").readText() }

/** Row [i] of [list], laid out as on a phone screen. */
fun row(list: RecyclerView, i: Int): View {
    // Measures and lays out the list at 480 by 2400 pixels so it binds view holders; a position
    // beyond what fits still has no holder, and the !! throws.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 480, 2400)
    return list.findViewHolderForAdapterPosition(i)!!.itemView
}

class OrderHistoryActivityTest : AppTest() {

    @Test
    fun drawerListsOrdersRepeatsACompletedOneAndTracksTheOthers() {
        val user = login("9500000011")
        val done = placeOrder(user.token, "1|Full|1,2", "2|Regular|")
        advance(done, 5)
        val open = placeOrder(user.token, "4|Full|3")
        advance(open, 2)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Drawer position 2 is the Order history entry.
        row(main.findViewById(R.id.rvNavDrawer), 2).performClick()
        val history = follow(main, OrderHistoryActivity::class.java)
        until { history.rvOrderHistory.adapter?.itemCount == 2 }

        // Text 1 of each row, the prefixed order id with its date, varies per run, so it is
        // dropped from the comparison and only its prefix is checked.
        val rows = (0..1).map { texts(row(history.rvOrderHistory, it)) }
        // The order placed last is listed first.
        assertEquals(listOf("1 x Dal Makhani (Full)", "₹379.20", "Inprogress", "Track order"), rows[0] - rows[0][1])
        assertEquals(listOf("1 x Paneer Tikka (Full), 1 x Chicken 65 (Regular)", "₹547.68", "Completed", "Repeat order"), rows[1] - rows[1][1])
        assert(rows[1][1].startsWith("#GCK-$done ("))

        row(history.rvOrderHistory, 1).findViewById<View>(R.id.tvItemOrderHistoryOrder).performClick()
        until { history.rlBottomCart.visibility == View.VISIBLE }
        assertEquals("The items of order GCK-$done are in your cart", ShadowToast.getTextOfLatestToast())
        // The cart holds the repeated order's two items at their subtotal, ₹529.00, not the
        // ₹547.68 total that includes discount, packaging and tax.
        assertEquals(listOf("2 Items", "₹529.00"), listOf(history.tvBottomItems.text.toString(), history.tvBottomPrice.text.toString()))

        row(history.rvOrderHistory, 0).findViewById<View>(R.id.tvItemOrderHistoryOrder).performClick()
        assertEquals(open, follow(history, TrackOrderActivity::class.java).order_id)
    }

    @Test
    fun noOrdersShowsNoOrdersAvailable() {
        login("9500000012")
        val history = Robolectric.buildActivity(OrderHistoryActivity::class.java, Intent(app, OrderHistoryActivity::class.java)
            .putExtra("isFromBookingOrNotification", false).putExtra("order_id", "")).setup().get()
        until { history.rlLayoutNoData.visibility == View.VISIBLE }
        assertEquals(app.getString(R.string.no_orders_available), history.tvLayoutNoData.text.toString())
    }
}
