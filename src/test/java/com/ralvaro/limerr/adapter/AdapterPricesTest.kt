/*
 * Checks that two menu adapters clear their price views when a recycled holder is rebound to an
 * item without prices. Both lists are parsed from the same JSON: one row with a price and one with
 * an empty prices2 array. Each adapter binds the priced row and then the unpriced one into the
 * same holder, placed inside a plain activity.
 */
package com.ralvaro.limerr.adapter

import android.app.Activity
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.interfaces.ProductClickCallback
import com.ralvaro.limerr.model.itembycategory.Data
import com.ralvaro.limerr.model.menu.MenuData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class AdapterPricesTest : AppTest() {

    /**
     * Row 0 has one price entry whose original and discounted strings must both be shown; row 1
     * has an empty prices2 array.
     */
    private val rows = """[{"item_name": "Paneer Tikka", "item_type": "Veg", "item_description": "Grilled",
        "prices2": [{"original_price": "₹300.00", "discounted_price_pretty": "₹280.00"}]},
        {"item_name": "Chef's special", "item_type": "Veg", "item_description": "Ask us", "prices2": []}]"""

    /**
     * Callback with empty bodies: the adapters take one, but no row is tapped here.
     */
    private val taps = object : ProductClickCallback {
        override fun onItemClick(position: Int) {}
        override fun onAddClick(position: Int) {}
    }

    @Test
    fun aRecycledRowWithoutPricesKeepsNoneOfTheLastRowsPrices() {
        val lists = listOf(AdapterItemByCategory(app, Gson().fromJson(rows, object : TypeToken<ArrayList<Data>>() {}.type), taps),
            AdapterMenuVerticalItems(app, Gson().fromJson(rows, object : TypeToken<ArrayList<MenuData>>() {}.type), taps))
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        for (list in lists) {
            @Suppress("UNCHECKED_CAST")
            val adapter = list as RecyclerView.Adapter<RecyclerView.ViewHolder>
            val holder = adapter.onCreateViewHolder(FrameLayout(screen), 0)
            // Setting the holder's view as the activity's content places it in a real window
            // before binding.
            screen.setContentView(holder.itemView)
            adapter.onBindViewHolder(holder, 0)
            assertEquals(true, texts(holder.itemView).containsAll(listOf("₹280.00", "₹300.00")))
            // Rebinding the same holder to row 1 must leave no text starting with the rupee sign
            // from row 0.
            adapter.onBindViewHolder(holder, 1)
            assertEquals(false, texts(holder.itemView).any { it.startsWith("₹") })
        }
    }
}
