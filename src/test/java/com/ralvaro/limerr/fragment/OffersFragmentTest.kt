/*
 * Tests the offers screen opened from the drawer against the seeded offers list. Two tests replace
 * that list through emptied, so later tests get the seed back. Every test waits with answered
 * until the screen's progress bar is gone before it reads rows.
 */
package com.ralvaro.limerr.fragment

import androidx.recyclerview.widget.RecyclerView
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import com.ralvaro.limerr.home
import org.junit.Assert.assertEquals
import org.junit.Test

class OffersFragmentTest : AppTest() {

    @Test
    fun drawerOffersListTheCurrentOffers() {
        val main = home()
        tapDrawer(main, "Offers")
        val list = answered(main).findViewById<RecyclerView>(R.id.rvFragOffers)
        // The seed's third offer ended in 2020.
        assertEquals(2, list.adapter!!.itemCount)
        // The description is split into a title ending before "On" and a second line starting at
        // it, with spacing kept as it is.
        assertEquals(listOf("10% OFF", "10% off ", "On  orders above ₹200", "Valid till 31 Dec, 2035"), texts(list.getChildAt(0)))
        assertEquals(listOf("₹50 OFF", "Flat ₹50 off "), texts(list.getChildAt(1)).take(2))
    }

    @Test
    fun offerTitlesSplitOnlyAtTheWordOn() {
        val main = home()
        @Suppress("UNCHECKED_CAST")
        val offers = stub.seed.offers as MutableList<Map<String, String>>
        emptied(offers) {
            // Both entries use the same fields; only description differs, so only the splitting is
            // under test.
            offers += listOf("Free dessert with every biryani", "Onion rings free on orders above ₹300, with code RINGS").map {
                mapOf("off" to "FREE", "valid_from" to "2024-01-01", "valid_to" to "2035-12-31", "description" to it, "photo" to "offer-1.png")
            }
            tapDrawer(main, "Offers")
            val list = answered(main).findViewById<RecyclerView>(R.id.rvFragOffers)
            // Index 1 is each row's title. "Onion" is not cut; the cut comes at the later
            // standalone "on", and the trailing space stays.
            assertEquals(listOf("Free dessert with every biryani", "Onion rings free "), (0..1).map { texts(list.getChildAt(it))[1] })
        }
    }

    @Test
    fun noOffersShowsTheEmptyState() {
        val main = home()
        @Suppress("UNCHECKED_CAST")
        emptied(stub.seed.offers as MutableList<Map<String, String>>) {
            tapDrawer(main, "Offers")
            // With the list empty, only the no-data layout's message shows.
            assertEquals(listOf("No offers available"), texts(answered(main).findViewById(R.id.rlLayoutNoData)))
        }
    }
}
