package com.ralvaro.limerr.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.interfaces.ProductClickCallback
import com.ralvaro.limerr.model.itembycategory.Data
import com.ralvaro.limerr.model.menu.MenuData
import org.junit.Assert.assertEquals
import org.junit.Test

class AdapterPricesTest : AppTest() {

    private val rows = """[{"item_name": "Paneer Tikka", "item_type": "Veg", "item_description": "Grilled",
        "prices2": [{"original_price": "₹300.00", "discounted_price_pretty": "₹280.00"}]},
        {"item_name": "Chef's special", "item_type": "Veg", "item_description": "Ask us", "prices2": []}]"""

    private val taps = object : ProductClickCallback {
        override fun onItemClick(position: Int) {}
        override fun onAddClick(position: Int) {}
    }

    /** The texts of [view]'s visible text views. */
    private fun visible(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visible(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aRecycledRowWithoutPricesKeepsNoneOfTheLastRowsPrices() {
        val lists = listOf(AdapterItemByCategory(app, Gson().fromJson(rows, object : TypeToken<ArrayList<Data>>() {}.type), taps),
            AdapterMenuVerticalItems(app, Gson().fromJson(rows, object : TypeToken<ArrayList<MenuData>>() {}.type), taps))
        for (list in lists) {
            @Suppress("UNCHECKED_CAST")
            val adapter = list as RecyclerView.Adapter<RecyclerView.ViewHolder>
            val holder = adapter.onCreateViewHolder(FrameLayout(app), 0)
            adapter.onBindViewHolder(holder, 0)
            assertEquals(true, visible(holder.itemView).containsAll(listOf("₹280.00", "₹300.00")))
            adapter.onBindViewHolder(holder, 1)
            assertEquals(false, visible(holder.itemView).any { it.startsWith("₹") })
        }
    }
}
