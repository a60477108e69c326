/*
 * Exercises CartActivity against carts built at the stub server. It covers the lines and totals
 * shown, quantity changes, a guest's redirects to login, the extras handed to payment, and each
 * reason Proceed to pay can stop. Some steps alter the server's seed data through changed. changed
 * restores the old value afterwards because the stub server is shared by every test in the run.
 */
package com.ralvaro.limerr.activity

import android.view.View
import android.widget.TextView
import com.ralvaro.limerr.R
import kotlinx.android.synthetic.main.activity_cart.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class CartActivityTest : OrderingTest() {

    /**
     * Finds view id in the i-th cart row; rows follow the order of the cart's lines.
     */
    private fun CartActivity.row(i: Int, id: Int) = rvCart.getChildAt(i).findViewById<View>(id)

    @Test
    fun cartShowsLinesAndTotalsAndChangesQuantities() {
        val token = readyCart("9400000101")
        addToCart(token, "3", "")
        val cart = openCart()
        assertTrue(texts(cart.rvCart).containsAll(listOf("Paneer Tikka", "(Full)", "₹309.00", "₹280.00", "Save ₹31.00",
            "Chicken 65", "(Regular)", "₹220.00", "Egg Bhurji", "₹120.00")))
        assertTrue((cart.row(0, R.id.tvItemCartDesc) as TextView).text.startsWith("Extra toppings:Mint Chutney, Cheese Dip"))
        // The expected totals add up: 649.00 less the 5% discount of 32.45 is 616.55. The 5% tax
        // on that is 30.83, and 616.55 + 20.00 packaging + 30.83 = 667.38, with free delivery.
        assertEquals(listOf("₹649.00", "Discount 5% (-₹32.45)", "Free", "₹20.00", "Tax 5% ₹30.83", "₹667.38", "₹667.38"), listOf(
            cart.tvCartItemsSubTotal.text, "${cart.tvCartDeliveryDiscountPercen.text} ${cart.tvCartDeliveryDiscount.text}",
            cart.tvCartDeliveryFee.text, cart.tvCartDeliveryPackaging.text,
            "${cart.tvCartDeliveryTaxPercen.text} ${cart.tvCartDeliveryTax.text}", cart.tvCartGrandTotal.text, cart.tvCartTotal.text
        ).map { it.toString() })
        assertEquals("12, Hill Rd, Bandra", cart.tvCartAddress.text.toString())
        assertEquals("Asha Rao", cart.etCartOrderForWhom.text.toString())

        // Row 1 is Chicken 65 at ₹220.00, so one more lifts the subtotal from 649.00 to 869.00.
        cart.row(1, R.id.ivItemCartPlus).performClick()
        until { cart.tvCartItemsSubTotal.text.toString() == "₹869.00" }
        // Row 2 holds a single Egg Bhurji, so minus removes the line and two rows remain. The
        // server then holds item 1 once and item 2 twice.
        cart.row(2, R.id.ivItemCartMinus).performClick()
        until { cart.rvCart.childCount == 2 }
        val items = standInCart(token)["data"].asJsonObject["data"].asJsonObject["item"].asJsonArray
        assertEquals(listOf("1" to "1", "2" to "2"), items.map { it.asJsonObject["item_id"].asString to it.asJsonObject["qty"].asString })

        // Tapping a row opens a dialog that shows the line's add-ons.
        cart.row(0, R.id.llItemCart).performClick()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.contains("Mint Chutney, Cheese Dip") })
    }

    @Test
    fun guestIsSentToLogin() {
        // An empty token makes this a guest's cart.
        addToCart("", "4", "Full", "3")
        val cart = openCart()
        assertEquals(View.VISIBLE, cart.cvCartAddress.visibility)
        assertEquals("₹40.00", cart.tvCartDeliveryFee.text.toString())
        // nextStartedActivity consumes each start, so every pass checks the start caused by its
        // own click.
        for (v in listOf(cart.tvCartProceedToPay, cart.rlApplyCoupon, cart.cvCartAddress, cart.tvCartChange)) {
            v.performClick()
            assertEquals(LoginActivity::class.java.name, shadowOf(cart).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun proceedToPayOpensPaymentWithTheOrder() {
        val token = readyCart("9400000102")
        val cart = openCart()
        cart.etCartAddInformation.setText("Ring twice")
        cart.tvCartProceedToPay.performClick()
        until { shadowOf(cart).peekNextStartedActivity() != null }
        val next = shadowOf(cart).nextStartedActivity
        val address = call("getAddressBookList", "user_token" to token)["data"].asJsonObject["data"].asJsonArray[0].asJsonObject
        assertEquals(SelectPaymentMethodActivity::class.java.name, next.component!!.className)
        // 547.68 is the whole total of the cart readyCart leaves, and the address id is the first
        // one in the book.
        assertEquals(Triple(547.68, address["id"].asString, "Ring twice"), Triple(next.getDoubleExtra("total_amount", 0.0),
            next.getStringExtra("selectedAddressId"), next.getStringExtra("delivery_instruction")))
        assertEquals("Asha Rao", next.getStringExtra("order_for_whom"))
    }

    @Test
    fun proceedStopsOnCartErrorBlankNameAndMissingAddress() {
        val token = login("9400000103").token!!
        addToCart(token, "10", "")
        val cart = openCart()
        cart.tvCartProceedToPay.performClick()
        // Item 10 once is under the minimum; a second one brings the subtotal to ₹120.00, so the
        // next try gets past this check.
        assertEquals("The minimum order is ₹100.00", alert())
        ShadowDialog.getLatestDialog().dismiss()
        cart.rvCart.getChildAt(0).findViewById<View>(R.id.ivItemCartPlus).performClick()
        until { cart.tvCartItemsSubTotal.text.toString() == "₹120.00" }
        cart.tvCartProceedToPay.performClick()
        // With the amount fixed, the blank recipient name stops Proceed next, then the missing
        // address, and no screen is started.
        assertEquals(app.getString(R.string.err_enter_your_name), cart.etCartOrderForWhom.error)
        cart.etCartOrderForWhom.setText("Ravi")
        cart.tvCartProceedToPay.performClick()
        until { toast() == app.getString(R.string.add_delivery_address) }
        assertEquals(null, shadowOf(cart).nextStartedActivity)
        // Offline, a freshly built cart has loaded nothing, and tapping Proceed on it must start
        // nothing.
        offline()
        val unloaded = Robolectric.buildActivity(CartActivity::class.java).setup().get()
        unloaded.tvCartProceedToPay.performClick()
        assertEquals(null, shadowOf(unloaded).nextStartedActivity)
    }

    @Test
    fun proceedStopsOutsideTheAreaWhenClosedAndOnSoldOutItems() {
        val token = readyCart("9400000104")
        // These coordinates lie far from the other addresses, and the cart is expected to refuse
        // them as outside its delivery area.
        saveAddress(token, "Connaught Place", "28.63", "77.21")
        var cart = openCart()
        cart.tvCartProceedToPay.performClick()
        until { toast() == app.getString(R.string.sorry_we_are_not_delivering_order_in_your_area) }

        saveAddress(token, "12, Hill Rd")
        cart = openCart()
        // The cart opened before the change shows the app's generic closed text, while a cart
        // opened during the holiday shows the restaurant's own close_message.
        changed(stub.seed.settings, "holiday", 1) {
            cart.tvCartProceedToPay.performClick()
            until { toast() == app.getString(R.string.restaurant_closed_now) }
            openCart().tvCartProceedToPay.performClick()
            until { toast() == stub.seed.restaurant["close_message"].asString }
        }
        // With item 2 marked unavailable, payment is blocked, and the second row keeps its
        // out-of-stock label afterwards.
        changed(stub.seed.items.first { it.item_id == "2" }, "not_available", true) {
            cart.tvCartProceedToPay.performClick()
            until { toast() == app.getString(R.string.please_remove_out_of_stock_items_from_cart) }
        }
        assertEquals(listOf(View.GONE, View.VISIBLE), (0..1).map { cart.rvCart.getChildAt(it).findViewById<View>(R.id.tvItemCartOutOfStock).visibility })
        assertEquals(null, shadowOf(cart).nextStartedActivity)
    }

    /** Runs [block] while the stand-in's [field] of [obj] holds [value], as if the restaurant changed it meanwhile. */
    private fun changed(obj: Any, field: String, value: Any, block: () -> Unit) {
        // Reflection reaches the field even when it is private. The finally restores it if block
        // throws, so later tests see the seed unchanged.
        val f = obj.javaClass.getDeclaredField(field).apply { isAccessible = true }
        val old = f.get(obj)
        f.set(obj, value)
        try { block() } finally { f.set(obj, old) }
    }
}
