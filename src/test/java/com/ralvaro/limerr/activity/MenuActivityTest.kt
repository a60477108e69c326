/*
 * Opens MenuActivity from two home-screen entry points, a festival card and the menu link. It
 * checks that the vertical item list and the horizontal category tabs stay in step, then adds
 * items to the cart from the list.
 */
package com.ralvaro.limerr.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import com.ralvaro.limerr.cart
import com.ralvaro.limerr.choose
import com.ralvaro.limerr.describes
import com.ralvaro.limerr.home
import com.ralvaro.limerr.tap
import com.ralvaro.limerr.tapAdd
import com.ralvaro.limerr.toast
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Test

class MenuActivityTest : AppTest() {

    @Test
    fun festivalCardOpensTheMenuAtItsCategory() {
        val main = home()
        main.rvFragHomeFestival.tap("Main Course")
        val menu = follow(main, MenuActivity::class.java)
        val list = menu.findViewById<RecyclerView>(R.id.rvMenuVertical)
        val tabs = menu.findViewById<RecyclerView>(R.id.rvMenuHorizontal)
        until { list.childCount > 0 }
        // Pairs the list's first visible position with the selected tab; the test expects the two
        // to be equal after each scroll or tab tap.
        val at = { (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() to menu.adapterMenuHorizontal!!.selectedPos }
        assertEquals(listOf("Starters", "Main Course", "Breads", "Desserts", "Beverages"), texts(tabs))
        assertEquals(1 to 1, at())
        assertEquals(listOf("Main Course", "Dal Makhani"), texts(list).take(2))
        // Scrolling the list alone must move the tab selection; passTime lets the smooth scroll
        // finish first.
        list.smoothScrollToPosition(3)
        passTime(3000)
        assertEquals(3 to 3, at())
        tabs.tap("Starters")
        assertEquals(0 to 0, at())
        // With nothing added yet, the bottom cart bar stays hidden.
        assertEquals(View.GONE, menu.findViewById<View>(R.id.rlBottomCart).visibility)
    }

    @Test
    fun addToCartFromTheMenu() {
        val main = home()
        main.tvFragHomeMenu.performClick()
        val menu = follow(main, MenuActivity::class.java)
        val list = menu.findViewById<RecyclerView>(R.id.rvMenuVertical)
        until { list.childCount > 0 }
        list.tap("Paneer Tikka")
        describes("Paneer Tikka", "Cottage cheese cubes grilled with peppers and onion")
        list.tapAdd("Paneer Tikka")
        choose("Half ₹160.00", listOf("Mint Chutney ₹20.00"), "₹180.00")
        toast("Paneer Tikka was added to your cart")
        until { menu.findViewById<TextView>(R.id.tvBottomItems).text == "1 Item" }
        list.tapAdd("Egg Bhurji")
        toast("Egg Bhurji was added to your cart")
        until { menu.findViewById<TextView>(R.id.tvBottomItems).text == "2 Items" }
        // ₹180.00 covers the half Paneer Tikka with Mint Chutney (₹160.00 plus ₹20.00), which
        // leaves ₹120.00 for Egg Bhurji.
        assertEquals("₹300.00", menu.findViewById<TextView>(R.id.tvBottomPrice).text.toString())
        assertEquals(listOf("1 Paneer Tikka Half + Mint Chutney", "1 Egg Bhurji"), cart())
    }
}
