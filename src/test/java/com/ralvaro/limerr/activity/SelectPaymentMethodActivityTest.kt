/*
 * Follows checkout from the cart to the payment method list and on to either cash on delivery or
 * the Razorpay checkout. The pay helper readies a cart, stores a name, proceeds to pay and waits
 * until both methods are listed. The tests then check what the server recorded as the order and
 * whether the cart is still there.
 */
package com.ralvaro.limerr.activity

import android.app.Activity
import com.ralvaro.limerr.utils.PreferenceManager
import kotlinx.android.synthetic.main.activity_cart.tvCartProceedToPay
import kotlinx.android.synthetic.main.activity_select_payment_method.rvSelectPaymentMethod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SelectPaymentMethodActivityTest : OrderingTest() {

    /**
     * Proceed to pay starts the next screen only after asynchronous work, so the helper waits for
     * the started intent before following it. It returns once both payment rows are bound.
     */
    private fun pay(mobile: String): SelectPaymentMethodActivity {
        readyCart(mobile)
        setName("Asha", "Rao Kumar")
        val cart = openCart()
        cart.tvCartProceedToPay.performClick()
        until { shadowOf(cart).peekNextStartedActivity() != null }
        return follow(cart, SelectPaymentMethodActivity::class.java).also { p -> until { p.rvSelectPaymentMethod.childCount == 2 } }
    }

    @Test
    fun cashOnDeliveryPlacesTheOrder() {
        val pay = pay("9400000501")
        val token = PreferenceManager(app).getUserToken(PreferenceManager.PREF_USER_DATA)!!
        assertEquals(listOf("Cash On Delivery", "Razorpay"), texts(pay.rvSelectPaymentMethod))
        pay.rvSelectPaymentMethod.getChildAt(0).performClick()
        until { shadowOf(pay).peekNextStartedActivity() != null }
        val confirm = follow(pay, ConfirmActivity::class.java)
        val order = call("OrderList", "user_token" to token)["data"].asJsonObject["data"].asJsonArray[0].asJsonObject
        // The confirm screen carries the id of the newest order on the server, and the payment
        // screen has finished.
        assertTrue(confirm.payNow.order_id == order["order_id"].asString && pay.isFinishing)
        assertEquals(listOf("cod", "₹547.68"), listOf(order["payment_type"].asString, order["total_w_tax"].asString))
        // The cart call answers status 0 after a cash order, against 1 after the failed checkout
        // below.
        assertEquals(0, standInCart(token)["status"].asInt)
        // The first and last names stored before paying are still in preferences after the order.
        assertEquals(listOf("Asha", "Rao Kumar"), listOf(PreferenceManager.USER_FIRST_NAME, PreferenceManager.USER_LAST_NAME)
            .map { PreferenceManager(app).getStringPreference(PreferenceManager.PREF_USER_DATA, it) })
    }

    @Test
    fun razorpayOrderThenCheckoutFailsWithoutPlacingTheOrder() {
        val pay = pay("9400000502")
        val token = PreferenceManager(app).getUserToken(PreferenceManager.PREF_USER_DATA)!!
        pay.rvSelectPaymentMethod.getChildAt(1).performClick()
        until { shadowOf(pay).peekNextStartedActivity() != null }
        val checkout = shadowOf(pay).nextStartedActivity
        val options = JSONObject(checkout.getStringExtra("OPTIONS")!!)
        assertEquals("com.razorpay.CheckoutActivity", checkout.component!!.className)
        assertTrue(options.getString("order_id").startsWith("order_") && options.getString("key") == "rzp_test_StandIn0001")
        // The amount is sent in paise: ₹547.68 becomes "54768".
        assertEquals("54768", options.getString("amount"))
        // No Razorpay here: checkout ends without a payment.
        shadowOf(pay).receiveResult(checkout, Activity.RESULT_CANCELED, null)
        // A cancelled checkout shows a failure toast, creates no order and leaves the cart in
        // place.
        assertTrue(toast()!!.startsWith("Payment failed"))
        assertEquals("You have no orders yet", call("OrderList", "user_token" to token)["message"].asString)
        assertEquals(1, standInCart(token)["status"].asInt)
    }
}
