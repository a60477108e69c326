package com.ralvaro.limerr.fragment

import android.provider.Settings
import android.view.View
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import com.ralvaro.limerr.home
import com.ralvaro.limerr.stubs.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ReviewsFragmentTest : AppTest() {

    @Suppress("UNCHECKED_CAST")
    private fun storedReviews() = StubServer::class.java.getDeclaredField("reviews").apply { isAccessible = true }.get(stub) as MutableList<Any>

    private fun customer(): String {
        val token = login("9600000001").token
        call("UpdateProfile", "merchant_id" to "1", "user_token" to token, "email_address" to "asha@example.com",
            "first_name" to "Asha", "last_name" to "Rao", "contact_phone" to "")
        return token
    }

    /** Orders through the stand-in as the app does, has it delivered, then rates it as tracking does. */
    private fun review(token: String, rating: String, text: String) {
        val device = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
        call("addToCart", "merchant_id" to "1", "device_uiid" to device, "user_token" to token, "item_id" to "1",
            "qty" to "1", "price" to "280", "with_size" to "Full", "sub_item" to "")
        call("saveAddressBook", "merchant_id" to "1", "user_token" to token, "lat" to "19.06", "lng" to "72.84",
            "address" to "Bandra", "street" to "1, Hill Rd", "as_default" to "2")
        val address = call("getAddressBookList", "merchant_id" to "1", "user_token" to token)
            .getAsJsonObject("data").getAsJsonArray("data")[0].asJsonObject["id"].asString
        val order = call("payNow", "merchant_id" to "1", "user_token" to token, "device_uiid" to device,
            "payment_provider" to "cod", "address_id" to address).getAsJsonObject("data")["order_id"].asString
        repeat(4) { URL("${stub.url}stub/advance?order_id=$order").readText() }
        val r = call("addReview", "merchant_id" to "1", "user_token" to token, "order_id" to order, "rating" to rating,
            "review" to text, "as_anonymous" to "")
        assertEquals(1, r["status"].asInt)
    }

    @Test
    fun homeReviewLinkShowsAReviewWrittenAfterDelivery() = emptied(storedReviews()) {
        review(customer(), "4.0", "Hot and tasty")
        val main = home()
        main.findViewById<View>(R.id.llFragHomeReview).performClick()
        passTime(500)
        val screen = answered(main)
        assertEquals(listOf("Green Chilli Kitchen", "4.00/5", "1 review"), texts(screen.findViewById(R.id.cvFragReviews)))
        assertEquals(4f, screen.findViewById<RatingBar>(R.id.ratingFragReviews).rating)
        val today = SimpleDateFormat("dd MMM yyyy", Locale.US).format(Date())
        assertEquals(listOf("Asha Rao", "4.0", today, "Hot and tasty"), texts(screen.findViewById(R.id.rvFragReviews)))
    }

    @Test
    fun drawerReviewsAverageAndCountAllReviewsNewestFirst() = emptied(storedReviews()) {
        val token = customer()
        review(token, "4.0", "Hot and tasty")
        review(token, "5.0", "Even better")
        val main = home()
        tapDrawer(main, "Reviews")
        val screen = answered(main)
        assertEquals(listOf("4.50/5", "2 reviews"), texts(screen.findViewById(R.id.cvFragReviews)).drop(1))
        val rows = screen.findViewById<RecyclerView>(R.id.rvFragReviews)
        assertEquals(listOf("Even better", "Hot and tasty"), (0..1).map { texts(rows.getChildAt(it)).last() })
    }

    @Test
    fun noReviewsShowsTheEmptyState() = emptied(storedReviews()) {
        val main = home()
        tapDrawer(main, "Reviews")
        val screen = answered(main)
        assertEquals(listOf("No reviews available"), texts(screen.findViewById(R.id.rlLayoutNoData)))
        assertFalse(screen.findViewById<View>(R.id.cvFragReviews).isShown)
    }

    @Test
    fun writeReviewDialogClosesOnlyByItsCloseIcon() {
        val main = home()
        tapDrawer(main, "Reviews")
        answered(main).findViewById<View>(R.id.ivFragWriteReview).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.ivDialogWriteReviewClose).performClick()
        assertFalse(dialog.isShowing)
    }
}
