/*
 * Checks the order receipt screen. Reached from a history row, it lists every field and price of a
 * cash order, opens the dialer and a map from the phone and location rows, and shows an item's
 * dialog on tap. A paid order shows PAID and a delivery fee, and offline the phone and location
 * rows start nothing.
 */
package com.ralvaro.limerr.activity

import android.content.Intent
import android.view.View
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import kotlinx.android.synthetic.main.activity_order_detail.*
import kotlinx.android.synthetic.main.activity_order_history.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class OrderDetailActivityTest : AppTest() {

    @Test
    fun historyRowOpensTheReceiptWithDialerAndMap() {
        val user = login("9500000021")
        // A Full Paneer Tikka with add-ons 1 and 2 and a Regular Chicken 65, with a delivery note
        // that the receipt must show.
        val id = placeOrder(user.token, "1|Full|1,2", "2|Regular|", note = "Ring twice")
        val history = Robolectric.buildActivity(OrderHistoryActivity::class.java, Intent(app, OrderHistoryActivity::class.java)
            .putExtra("isFromBookingOrNotification", false).putExtra("order_id", "")).setup().get()
        until { history.rvOrderHistory.adapter?.itemCount == 1 }
        row(history.rvOrderHistory, 0).performClick()
        val receipt = follow(history, OrderDetailActivity::class.java)
        until { receipt.tvOrderDetailTotalAmount.text.isNotEmpty() }
        // Lays out the receipt's item list so both item rows are bound and appear in the texts
        // read below.
        row(receipt.rvOrderDetail, 1)

        val shown = texts(receipt.window.decorView)
        // Index 2 holds the order date, which changes from run to run, so it is matched by pattern
        // and left out of the full comparison.
        assertTrue(shown[2].matches(Regex("[A-Z][a-z]{2} \\d\\d,\\d{4} \\d\\d:\\d\\d:\\d\\d [AP]M")))
        // The amounts add up as 529.00 − 26.45 + 20.00 packaging + 25.13 tax = 547.68, where the
        // tax is 5% of the discounted 502.55, rounded.
        assertEquals(listOf("#GCK-$id", "Date", "Payment", "COD", "Customer", "Asha Rao", "Phone", "+919500000021", "Location",
            "12, Pali Naka, Hill Road, Bandra", "Delivery instructions", "Ring twice", "Items",
            "Paneer Tikka", "(Full)", "Extra toppings:Mint Chutney, Cheese Dip", "1", "₹309.00", "Chicken 65", "(Regular)", "1", "₹220.00",
            "Total items", "2", "Items subtotal", "₹529.00", "Discount 5%", "(-₹26.45)", "Delivery fee", "Free", "Packaging", "₹20.00",
            "Tax 5%", "₹25.13", "Total amount", "₹547.68"), shown - shown[2])

        receipt.llOrderDetailPhone.performClick()
        assertEquals("tel:+919500000021", shadowOf(receipt).nextStartedActivity.dataString)
        receipt.llOrderDetailLocation.performClick()
        // The coordinates are the 19.06, 72.85 saved with the address in placeOrder.
        assertEquals(Intent.ACTION_VIEW to "http://maps.google.com/maps?q=loc:19.06,72.85 ()",
            shadowOf(receipt).nextStartedActivity.let { it.action to it.dataString })
        passTime(1000) // item taps within a second of the clock's start count as a double tap
        row(receipt.rvOrderDetail, 0).findViewById<View>(R.id.llItemOrderDetail).performClick()
        // The first text in the item dialog is the item's name.
        assertEquals("Paneer Tikka", texts(ShadowDialog.getLatestDialog().window!!.decorView)[0])
    }

    @Test
    fun paidOrderShowsPaidDeliveryFeeAndNoInstruction() {
        val user = login("9500000022")
        val id = placeOrder(user.token, "3||", pay = "rzr")
        val receipt = Robolectric.buildActivity(OrderDetailActivity::class.java, Intent(app, OrderDetailActivity::class.java)
            .putExtra("order_id", id).putExtra("order_id_with_prefix", "GCK-$id")).setup().get()
        until { receipt.tvOrderDetailTotalAmount.text.isNotEmpty() }
        assertEquals("PAID", receipt.tvOrderDetailPaymentMode.text.toString())
        // With no note passed to placeOrder, the instruction row is hidden.
        assertEquals(View.GONE, receipt.tvOrderDetailDelInstruction.visibility)
        assertEquals("₹40.00", receipt.tvOrderDetailDeliveryFee.text.toString())
        assertEquals("₹179.70", receipt.tvOrderDetailTotalAmount.text.toString())
    }

    @Test
    fun offlineReceiptIgnoresPhoneAndLocationTaps() {
        offline()
        val receipt = Robolectric.buildActivity(OrderDetailActivity::class.java, Intent(app, OrderDetailActivity::class.java)
            .putExtra("order_id", "1")).setup().get()
        receipt.llOrderDetailPhone.performClick()
        receipt.llOrderDetailLocation.performClick()
        assertEquals(null, shadowOf(receipt).nextStartedActivity)
    }
}
