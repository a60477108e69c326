/*
 * Checks the coupon flow between CartActivity and ApplyCouponActivity against the stub server: the
 * coupon list, an empty code, an unknown code, applying the first listed coupon and removing it
 * again. The chosen coupon travels back to the cart as the voucher_name extra through giveBack.
 * The cart's totals are then compared with fixed figures.
 */
package com.ralvaro.limerr.activity

import android.view.View
import com.ralvaro.limerr.R
import kotlinx.android.synthetic.main.activity_apply_coupon.etApplyCouponEntryCode
import kotlinx.android.synthetic.main.activity_apply_coupon.rvApplyCoupon
import kotlinx.android.synthetic.main.activity_apply_coupon.tvApplyCoupon as tvApplyCode
import kotlinx.android.synthetic.main.activity_cart.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ApplyCouponActivityTest : OrderingTest() {

    @Test
    fun couponIsAppliedFromTheListAndRemoved() {
        val token = readyCart("9400000201")
        val cart = openCart()
        cart.rlApplyCoupon.performClick()
        val coupons = follow(cart, ApplyCouponActivity::class.java)
        until { coupons.rvApplyCoupon.childCount == 2 }
        assertTrue(texts(coupons.rvApplyCoupon).containsAll(listOf("10% off on orders above ₹200", "WELCOME10", "FLAT50")))

        coupons.tvApplyCode.performClick()
        assertEquals("Enter Promo Code", toast())
        coupons.etApplyCouponEntryCode.setText("NOPE")
        coupons.tvApplyCode.performClick()
        // The server refuses the unknown code and the screen shows this as an alert. Dismissing
        // the alert clears it before the list is tapped.
        until { alert() == "This coupon code is not valid" }
        ShadowDialog.getLatestDialog().dismiss()

        coupons.rvApplyCoupon.getChildAt(0).findViewById<View>(R.id.tvItemApplyCouponApply).performClick()
        until { coupons.isFinishing }
        assertEquals("WELCOME10", shadowOf(coupons).resultIntent.getStringExtra("voucher_name"))
        giveBack(coupons, cart)
        // The figures fit a 10% coupon on the ₹529.00 subtotal, taken after the 5% discount and
        // before the 5% tax. 529.00 − 26.45 − 52.90 = 449.65, and adding 22.48 tax and 20.00
        // packaging gives 492.13.
        until { cart.rlCartDeliveryCouponDiscount.visibility == View.VISIBLE && cart.tvCartTotal.text.toString() == "₹492.13" }
        assertEquals(listOf("Coupon WELCOME10 applied", "Coupon discount 10%", "(-₹52.90)"),
            listOf(cart.tvApplyCoupon, cart.tvCartDeliveryCouponDiscountPercen, cart.tvCartDeliveryCouponDiscount).map { it.text.toString() })

        cart.tvCartRemoveCoupon.performClick()
        // Removal must also reach the server: its cart reports less_voucher 0, so the change is
        // not only on the screen.
        until { cart.rlCartDeliveryCouponDiscount.visibility == View.GONE && cart.tvCartTotal.text.toString() == "₹547.68" }
        assertEquals(View.GONE, cart.tvCartRemoveCoupon.visibility)
        assertEquals(0.0, standInCart(token)["data"].asJsonObject["data"].asJsonObject["total"].asJsonObject["less_voucher"].asDouble, 0.0)
    }
}
