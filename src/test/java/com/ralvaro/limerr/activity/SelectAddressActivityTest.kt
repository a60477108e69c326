/*
 * Tests the address book screen as opened from the cart and from the navigation drawer, using the
 * OrderingTest helpers to log in, fill a cart and save addresses. The first test deletes an
 * address, starts adding one, and then picks one. It checks the default flags the server stores
 * and that the cart shows the chosen address once the result is passed back. The second test
 * checks that an empty book finishes with RESULT_OK only when it was not opened from the drawer.
 */
package com.ralvaro.limerr.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.ralvaro.limerr.R
import kotlinx.android.synthetic.main.activity_select_address.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SelectAddressActivityTest : OrderingTest() {

    @Test
    fun bookFromTheCartSetsTheDefaultDeletesAndAdds() {
        val token = readyCart("9400000301")
        saveAddress(token, "4, Carter Rd", default = "1")
        saveAddress(token, "9, Turner Rd", default = "1")
        val cart = openCart()
        cart.findViewById<View>(R.id.tvCartChange).performClick()
        val book = follow(cart, SelectAddressActivity::class.java)
        // After the two saves the book holds the Hill Rd address as well, so three rows are
        // expected.
        until { book.rvSelectAddress.childCount == 3 }
        assertEquals(listOf("Home", "12, Hill Rd, Bandra", "Home", "4, Carter Rd, Bandra", "Home", "9, Turner Rd, Bandra"), texts(book.rvSelectAddress))

        // Tapping the delete icon on the third row, Turner Rd, leaves two rows.
        book.rvSelectAddress.getChildAt(2).findViewById<View>(R.id.ivItemSelAddress).performClick()
        until { book.rvSelectAddress.childCount == 2 }
        assertEquals("Address deleted", toast())
        book.tvSelectAddressAdd.performClick()
        // The add button starts AddAddressActivity for a result; the test only checks the intent.
        assertEquals(AddAddressActivity::class.java.name, shadowOf(book).nextStartedActivityForResult.intent.component!!.className)

        book.rvSelectAddress.getChildAt(1).findViewById<View>(R.id.llSelAddress).performClick()
        until { book.isFinishing }
        // After Carter Rd is chosen, the server lists Hill Rd with as_default "1" and Carter Rd
        // with "2".
        val saved = call("getAddressBookList", "user_token" to token)["data"].asJsonObject["data"].asJsonArray.map { it.asJsonObject }
        assertEquals(listOf("12, Hill Rd" to "1", "4, Carter Rd" to "2"), saved.map { it["street"].asString to it["as_default"].asString })
        // giveBack hands the finished screen's result to the cart, which then shows the chosen
        // address.
        giveBack(book, cart)
        until { cart.findViewById<android.widget.TextView>(R.id.tvCartAddress).text.toString() == "4, Carter Rd, Bandra" }
    }

    @Test
    fun emptyBookClosesOnlyWhenNotOpenedFromTheDrawer() {
        login("9400000302")
        val drawer = Robolectric.buildActivity(SelectAddressActivity::class.java,
            Intent(app, SelectAddressActivity::class.java).putExtra("isFromNavDrawer", true)).setup().get()
        val cartPick = Robolectric.buildActivity(SelectAddressActivity::class.java).setup().get()
        until { cartPick.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(cartPick).resultCode)
        assertFalse(drawer.isFinishing)
        assertTrue(texts(drawer.rvSelectAddress).isEmpty())
    }
}
