/*
 * Opens the category screen through IntentActivity's launcher and walks it as a customer would:
 * the item names, a description, an add with a size and add-on picked, and a plain add. It then
 * checks the bottom bar and the cart.
 */
package com.ralvaro.limerr.activity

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
import com.ralvaro.limerr.toast
import org.junit.Assert.assertEquals
import org.junit.Test

class ItemByCategoryActivityTest : AppTest() {

    @Test
    fun launcherOpensTheCategoryAndAddsToCart() {
        val main = home()
        IntentActivity.startItemByCategoryActivity(main, "1", "Starters")
        val screen = follow(main, ItemByCategoryActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rvItemByCategory)
        until { list.childCount > 0 }
        assertEquals("Starters", screen.findViewById<TextView>(R.id.tvToolbar).text.toString())
        // Other texts in the list, such as prices, are filtered out, so only the order of the
        // three names is checked.
        assertEquals(listOf("Paneer Tikka", "Chicken 65", "Egg Bhurji"), texts(list).filter { it in listOf("Paneer Tikka", "Chicken 65", "Egg Bhurji") })
        list.tap("Chicken 65")
        describes("Chicken 65", "Crisp fried chicken with curry leaves")
        list.tapAdd("Paneer Tikka")
        choose("Full ₹249.00", listOf("Mint Chutney ₹20.00"), "₹269.00")
        toast("Paneer Tikka was added to your cart")
        until { screen.findViewById<TextView>(R.id.tvBottomItems).text == "1 Item" }
        // No choose call follows here, so this add is expected to go straight to the cart.
        list.tapAdd("Chicken 65")
        toast("Chicken 65 was added to your cart")
        until { screen.findViewById<TextView>(R.id.tvBottomItems).text == "2 Items" }
        // The total is ₹269.00 (Full ₹249.00 plus Mint Chutney ₹20.00), with the remaining ₹220.00
        // being Chicken 65 Regular.
        assertEquals("₹489.00", screen.findViewById<TextView>(R.id.tvBottomPrice).text.toString())
        assertEquals(listOf("1 Paneer Tikka Full + Mint Chutney", "1 Chicken 65 Regular"), cart())
    }
}
