package com.ralvaro.limerr.activity

import android.app.Activity
import com.google.gson.JsonObject
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.utils.PreferenceManager
import kotlinx.android.synthetic.main.activity_cart.rvCart
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The cart, address and payment tests: a cart filled as the app fills it, and what the screens show. */
abstract class OrderingTest : AppTest() {

    /** Puts an item in this device's cart as ApiParameters.addtocart sends it. */
    fun addToCart(token: String, item: String, size: String, subs: String = "") = assertEquals(1, call("addToCart",
        "merchant_id" to "1", "device_uiid" to device, "user_token" to token, "device_platform" to "android",
        "item_id" to item, "qty" to "1", "price" to "0", "with_size" to size, "sub_item" to subs)["status"].asInt)

    fun saveAddress(token: String, street: String, lat: String = "19.06", lng: String = "72.85", default: String = "2") =
        call("saveAddressBook", "user_token" to token, "merchant_id" to "1", "lat" to lat, "lng" to lng, "country_code" to "IN",
            "address" to "Bandra", "street" to street, "city" to "Mumbai", "state" to "MH", "zipcode" to "400050",
            "location_name" to "Home", "as_default" to default)

    fun standInCart(token: String): JsonObject = call("loadCart", "device_uiid" to device, "user_token" to token)

    fun setName(first: String, last: String) = PreferenceManager(app).run {
        setStringPreference(PreferenceManager.PREF_USER_DATA, PreferenceManager.USER_FIRST_NAME, first)
        setStringPreference(PreferenceManager.PREF_USER_DATA, PreferenceManager.USER_LAST_NAME, last)
    }

    fun openCart(): CartActivity =
        Robolectric.buildActivity(CartActivity::class.java).setup().get().also { c -> until { c.rvCart.childCount > 0 } }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Hands [screen]'s result back to [to], which started it for a result. */
    fun giveBack(screen: Activity, to: Activity) = shadowOf(to).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

    /** A cart of Paneer Tikka (Full, two add-ons) and Chicken 65 with a default address, and the name to order for. */
    fun readyCart(mobile: String): String {
        val token = login(mobile).token!!
        addToCart(token, "1", "Full", "1,2")
        addToCart(token, "2", "Regular")
        saveAddress(token, "12, Hill Rd")
        setName("Asha", "Rao")
        return token
    }
}
