/*
 * Exercises the search screen reached from the home fragment's search bar. One test checks that
 * results follow the typed text and the Go action. A search with no hits must leave the previous
 * list and show a toast, and of two overlapping requests only the later one's results may remain.
 * The other test adds items to the cart from the results, including a size and add-on choice, and
 * checks the bottom bar count, the total and the cart lines.
 */
package com.ralvaro.limerr.activity

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import com.ralvaro.limerr.cart
import com.ralvaro.limerr.choose
import com.ralvaro.limerr.describes
import com.ralvaro.limerr.home
import com.ralvaro.limerr.tap
import com.ralvaro.limerr.tapAdd
import com.ralvaro.limerr.withText
import com.ralvaro.limerr.toast
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Test

class SearchActivityTest : AppTest() {

    /**
     * Opens home, taps its search bar and follows the started intent into the search screen.
     */
    private fun open(): SearchActivity {
        val main = home()
        main.llFragHomeSearch.performClick()
        return follow(main, SearchActivity::class.java)
    }

    @Test
    fun searchesAsTheTextChangesAndOnGo() {
        val search = open()
        val field = search.findViewById<EditText>(R.id.etSearch)
        val list = search.findViewById<RecyclerView>(R.id.rvSearch)
        // Keeps only the item names ending in Naan or Lassi, so other texts in the rows don't
        // affect the comparison.
        val names = { texts(list).filter { it.endsWith("Naan") || it.endsWith("Lassi") } }
        field.setText("naan")
        until { names() == listOf("Butter Naan", "Garlic Naan") }
        field.setText("pizza")
        toast("Nothing found for \"pizza\"")
        assertEquals(listOf("Butter Naan", "Garlic Naan"), names())
        field.setText("lassi")
        until { names() == listOf("Mango Lassi") }
        // two keystrokes in flight: only the last one's results stay
        field.setText("naa")
        field.setText("lassi")
        // Waiting for the spinner, then sleeping and running pending work, gives a late reply to
        // the "naa" request time to arrive and be handled before the check.
        until { search.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        Thread.sleep(500)
        passTime(0)
        assertEquals(listOf("Mango Lassi"), names())
        val shown = list.adapter
        // Go searches again with the same text; the wait for a new adapter instance shows the list
        // was rebuilt.
        field.onEditorAction(EditorInfo.IME_ACTION_GO)
        until { list.adapter !== shown }
        assertEquals(listOf("Mango Lassi"), names())
    }

    @Test
    fun addToCartFromSearch() {
        val search = open()
        val list = search.findViewById<RecyclerView>(R.id.rvSearch)
        val field = search.findViewById<EditText>(R.id.etSearch)
        field.setText("lassi")
        until { list.withText("Mango Lassi") != null }
        list.tap("Mango Lassi")
        describes("Mango Lassi", "Yoghurt shake with Alphonso mango")
        list.tapAdd("Mango Lassi")
        // Large at ₹119.00 plus the ₹30.00 add-on gives the ₹149.00 total.
        choose("Large ₹119.00", listOf("Dry Fruits ₹30.00"), "₹149.00")
        toast("Mango Lassi was added to your cart")
        until { search.findViewById<TextView>(R.id.tvBottomItems).text == "1 Item" }
        field.setText("naan")
        until { list.withText("Butter Naan") != null }
        list.tapAdd("Butter Naan")
        toast("Butter Naan was added to your cart")
        until { search.findViewById<TextView>(R.id.tvBottomItems).text == "2 Items" }
        // ₹149.00 for the lassi plus the naan gives ₹199.00, so the naan was added at ₹50.00.
        assertEquals("₹199.00", search.findViewById<TextView>(R.id.tvBottomPrice).text.toString())
        assertEquals(listOf("1 Mango Lassi Large + Dry Fruits", "1 Butter Naan"), cart())
    }
}
