/*
 * Robolectric tests that drive MainActivity's home screen against the seeded server data and check
 * the resulting texts, visibilities, started intents, dialogs and cart. Most tests build the
 * activity through home(). The offline test builds it directly after offline(). Time is advanced
 * with passTime or until so that popups, transactions and answers land before the checks run.
 * Started activities are read one at a time from the shadow's queue, so each click must be
 * followed by exactly one read before the next click. The add-to-cart tests go through the bottom
 * cart bar and the options sheet that opens for dishes with sizes.
 */
package com.ralvaro.limerr.fragment

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import com.ralvaro.limerr.activity.MainActivity
import com.ralvaro.limerr.activity.MenuActivity
import com.ralvaro.limerr.activity.SearchActivity
import com.ralvaro.limerr.cart
import com.ralvaro.limerr.describes
import com.ralvaro.limerr.dialogView
import com.ralvaro.limerr.home
import com.ralvaro.limerr.tap
import com.ralvaro.limerr.tapAdd
import com.ralvaro.limerr.toast
import com.ralvaro.limerr.withText
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class HomeFragmentTest : AppTest() {

    @Test
    fun homeShowsTheRestaurantAndOpensItsLinks() {
        val main = home()
        // containsAll ignores order and allows other texts, so only these strings need to be on
        // screen somewhere in the decor view.
        assertTrue(texts(main.window.decorView).containsAll(listOf("Green Chilli Kitchen", "12 Hill Road, Bandra West, Mumbai 400050",
            "Open now", "00:00 - 24:00", "Starters", "10% off on orders above ₹200", "Use code WELCOME10", "Paneer Tikka", "Dal Makhani")))
        // hidden while the shared stand-in holds no review (other tests of the run may add one)
        assertEquals(if (call("ReviewList")["status"].asInt == 1) View.VISIBLE else View.GONE, main.ratingFragHome.visibility)
        // Four indicator dots, which matches the gallery test below, where index 3 is the last
        // page before the wrap.
        assertEquals(4, main.llFragHomeImagesDots.childCount)
        // The bottom cart bar stays hidden while the cart holds nothing.
        assertEquals(View.GONE, main.rlBottomCart.visibility)
        main.tvFragHomeOpeningTimes.performClick()
        // Gives the popup time to show before latestPopupWindow is read.
        passTime(100)
        // The popup has seven rows, and all of them read the all-day hours.
        assertEquals(List(7) { "00:00 - 24:00" }, texts(shadowOf(app).latestPopupWindow.contentView))

        // Each call removes one intent from the queue, so the calls below must follow the clicks
        // one for one and in the same order.
        val next = { shadowOf(main).nextStartedActivity }
        main.rvFragHomeFestival.tap("Main Course")
        // A festival row passes its own title on as category_name.
        assertEquals("Main Course", next().getStringExtra("category_name"))
        main.tvFragHomeMenu.performClick()
        // The Menu link opens MenuActivity with an empty category_name rather than no extra at
        // all.
        assertEquals(MenuActivity::class.java.name to "", next().let { it.component!!.className to it.getStringExtra("category_name") })
        main.llFragHomeSearch.performClick()
        assertEquals(SearchActivity::class.java.name, next().component!!.className)
        main.ivFragHomeOpenMap.performClick()
        // The map URI is built from the restaurant's coordinates and name.
        assertEquals("http://maps.google.com/maps?q=loc:19.0544,72.8402 (Green Chilli Kitchen)", next().dataString)
        main.llFragHomeShare.performClick()
        // Share is wrapped in a chooser, so the text is read from the inner intent; startsWith
        // allows whatever follows the last newline.
        assertTrue(next().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
            .startsWith("Green Chilli Kitchen\nI order my food from Green Chilli Kitchen. Try it!\n"))
        main.llFragHomeReview.performClick()
        passTime(500)
        // After the transaction has had time to run, the container holds ReviewsFragment instead
        // of the home screen.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.frameLayout) is ReviewsFragment)
        // A fresh activity is needed because main's container no longer shows the home screen and
        // its photo link.
        val again = home()
        again.llFragHomePhoto.performClick()
        passTime(500)
        assertTrue(again.supportFragmentManager.findFragmentById(R.id.frameLayout) is GalleryFragment)
    }

    @Test
    fun offlineHomeLiftsTheOverlayAndIgnoresMapAndShare() {
        // Called before the activity is built so that its first requests already fail.
        offline()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Even with no answer, the white loading overlay is taken down.
        assertEquals(View.GONE, main.findViewById<View>(R.id.progressBarBGWhite).visibility)
        main.ivFragHomeOpenMap.performClick()
        main.llFragHomeShare.performClick()
        // Neither click started anything, so the queue is still empty.
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun titleOpensMoreInfo() {
        val main = home()
        main.tvFragToolbarHome.performClick()
        passTime(100)
        // The title tap's dialog is the newest one shown.
        val info = ShadowDialog.getLatestDialog()
        // take(11) stops after the first weekday row; the first phone number carries a trailing ",
        // " that joins it to the second.
        assertEquals(listOf("Green Chilli Kitchen", "12 Hill Road, Bandra West, Mumbai 400050", "+912240001234, ", "+919820012345",
            "North Indian\t\tMughlai\t\tDesserts\t\tBeverages", "Cash on delivery\n\nCards, UPI and wallets", "Delivery", "Pickup",
            "Opening hours", "Monday", "00:00 - 24:00"), texts(dialogView()).take(11))
        val next = { shadowOf(main).nextStartedActivity }
        // Tapping a number dials that exact number rather than starting a call.
        dialogView().tap("+919820012345")
        assertEquals(Intent.ACTION_DIAL to "tel:+919820012345", next().let { it.action to it.dataString })
        // Only the first social icon is shown; the other three are GONE, as in this seed.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE), listOf(R.id.ivDialogFragHomeFacebook,
            R.id.ivDialogFragHomeInstagram, R.id.ivDialogFragHomeGoogle, R.id.ivDialogFragHomeTwitter).map { info.findViewById<View>(it).visibility })
        info.findViewById<View>(R.id.ivDialogFragHomeFacebook).performClick()
        assertEquals("https://facebook.example/greenchilli", next().dataString)
        info.findViewById<View>(R.id.ivDialogFragHomeMoreInfoClose).performClick()
        // The close icon dismisses the dialog.
        assertFalse(info.isShowing)
    }

    @Test
    fun galleryAutoScrollWrapsAfterTheLastPage() {
        val main = home()
        // The cast also proves that the container still holds HomeFragment.
        val fragment = main.supportFragmentManager.findFragmentById(R.id.frameLayout) as HomeFragment
        // Waits for the auto-scroll to reach the last page, index 3.
        until(20) { main.vpFragHomeImages.currentItem == 3 }
        // page_position moving off 3 marks the next auto-scroll tick.
        until(8) { fragment.page_position != 3 }
        // After the last page the scroll wraps to the first page, not past it.
        assertEquals(0, main.vpFragHomeImages.currentItem)
        // The dot for the current page is tinted colorPrimary.
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary), (main.llFragHomeImagesDots.getChildAt(0) as TextView).currentTextColor)
    }

    @Test
    fun addToCartFromHome() {
        val main = home()
        // Tapping a dish row opens its description.
        main.rvFragHomeMainCourse.tap("Dal Makhani")
        describes("Dal Makhani", "Black lentils slow-cooked with butter and cream")
        // This dish has no options, so it goes straight into the cart and no sheet opens (checked
        // two lines down).
        main.rvFragHomeRecommended.tapAdd("Chicken 65")
        toast("Chicken 65 was added to your cart")
        assertFalse(ShadowDialog.getLatestDialog() is BottomSheetDialog)
        until { main.tvBottomItems.text == "1 Item" }
        // One item at ₹220.00 is the dish's regular price.
        assertEquals("₹220.00", main.tvBottomPrice.text.toString())

        // This dish has sizes, so the add goes through the options sheet.
        main.rvFragHomeRecommended.tapAdd("Paneer Tikka")
        until { ShadowDialog.getLatestDialog() is BottomSheetDialog }
        val sheet = ShadowDialog.getLatestDialog()
        // Half is preselected, so the total starts at 160; "(1)" counts Half's single add-on.
        assertEquals(listOf("Paneer Tikka", "Half ₹160.00", "Full ₹249.00", "Add-ons", "(1)", "Mint Chutney ₹20.00", "Item total ₹160.00",
            "Add item"), texts(dialogView()))
        dialogView().tap("Mint Chutney ₹20.00")
        // Worked: 160 + 20 for the ticked chutney gives 180.
        assertTrue(texts(dialogView()).contains("Item total ₹180.00"))
        // Choosing Full swaps in Full's two add-ons. The taps that follow tick chutney, tick dip,
        // then untick chutney.
        dialogView().tap("Full ₹249.00")
        dialogView().tap("Mint Chutney ₹20.00")
        dialogView().tap("Cheese Dip ₹40.00")
        dialogView().tap("Mint Chutney ₹20.00")
        // Worked: 249 + 40 for the dip alone gives 289.
        assertEquals(listOf("(2)", "Mint Chutney ₹20.00", "Cheese Dip ₹40.00", "Item total ₹289.00"), texts(dialogView()).subList(4, 8))
        dialogView().tap("Add item")
        toast("Paneer Tikka was added to your cart")
        until { main.tvBottomItems.text == "2 Items" }
        // Worked: 220 + 289 gives 509 across the two cart lines.
        assertEquals("₹509.00", main.tvBottomPrice.text.toString())
        assertFalse(sheet.isShowing)
        // Cart lines show quantity, name, size and only the add-ons left ticked.
        assertEquals(listOf("1 Chicken 65 Regular", "1 Paneer Tikka Full + Cheese Dip"), cart())
    }

    @Test
    fun switchingSizeAwayAndBackUnticksTheAddOns() {
        val main = home()
        main.rvFragHomeRecommended.tapAdd("Paneer Tikka")
        until { ShadowDialog.getLatestDialog() is BottomSheetDialog }
        dialogView().tap("Full ₹249.00")
        dialogView().tap("Cheese Dip ₹40.00")
        assertTrue(texts(dialogView()).contains("Item total ₹289.00"))
        // Going away to Half and back to Full resets Full's add-ons.
        dialogView().tap("Half ₹160.00")
        dialogView().tap("Full ₹249.00")
        // withText must find a CheckBox here, or the cast fails.
        assertEquals(listOf(false, false), listOf("Mint Chutney ₹20.00", "Cheese Dip ₹40.00").map { (dialogView().withText(it) as CheckBox).isChecked })
        // With no add-on ticked, the total falls back to the bare Full price, 249.
        assertTrue(texts(dialogView()).contains("Item total ₹249.00"))
        dialogView().tap("Add item")
        toast("Paneer Tikka was added to your cart")
        assertEquals(listOf("1 Paneer Tikka Full"), cart())
    }
}
