/*
 * Tests the reviews screen, reached from the home review link or the drawer, against reviews
 * written through server calls. A customer logs in and gets a name, an order is placed and
 * advanced to delivered, and addReview rates it. The server's private reviews list is reached by
 * reflection, so each test can run with it emptied and get its earlier contents back. Checks cover
 * the header's average and count, newest-first rows, the empty state and the write-review dialog.
 */
package com.ralvaro.limerr.fragment

import android.view.View
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import com.ralvaro.limerr.activity.advance
import com.ralvaro.limerr.activity.placeOrder
import com.ralvaro.limerr.home
import com.ralvaro.limerr.stubs.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ReviewsFragmentTest : AppTest() {

    @Suppress("UNCHECKED_CAST")
    private fun storedReviews() = StubServer::class.java.getDeclaredField("reviews").apply { isAccessible = true }.get(stub) as MutableList<Any>

    private fun customer(): String {
        // Every review here comes from the same account.
        val token = login("9600000001").token
        // The names set here are what the review row shows as its author.
        call("UpdateProfile", "user_token" to token, "email_address" to "reviewer@example.com",
            "first_name" to "Asha", "last_name" to "Rao", "contact_phone" to "")
        return token
    }

    /** Has an order delivered through the stand-in, then rates it as tracking does. */
    private fun review(token: String, rating: String, text: String) {
        val order = placeOrder(token, "1|Full|")
        // Four steps reach "delivered": accepted, in progress, delivery started, delivered, as in
        // the notification order.
        advance(order, 4)
        val r = call("addReview", "user_token" to token, "order_id" to order, "rating" to rating, "review" to text, "as_anonymous" to "")
        // Status 1 means the server accepted the review.
        assertEquals(1, r["status"].asInt)
    }

    @Test
    fun homeReviewLinkShowsAReviewWrittenAfterDelivery() = emptied(storedReviews()) {
        review(customer(), "4.0", "Hot and tasty")
        val main = home()
        main.findViewById<View>(R.id.llFragHomeReview).performClick()
        passTime(500)
        val screen = answered(main)
        // The header shows the average to two decimals out of 5, and the count with a singular
        // noun.
        assertEquals(listOf("Green Chilli Kitchen", "4.00/5", "1 review"), texts(screen.findViewById(R.id.cvFragReviews)))
        assertEquals(4f, screen.findViewById<RatingBar>(R.id.ratingFragReviews).rating)
        // The row date is formatted as day, short month and year in the US locale.
        val today = SimpleDateFormat("dd MMM yyyy", Locale.US).format(Date())
        // The row repeats the rating as sent, with one decimal.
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
        // Worked: (4 + 5) / 2 = 4.50 with the plural "reviews"; drop(1) skips the restaurant name.
        assertEquals(listOf("4.50/5", "2 reviews"), texts(screen.findViewById(R.id.cvFragReviews)).drop(1))
        val rows = screen.findViewById<RecyclerView>(R.id.rvFragReviews)
        // The newer review comes first; each row's last text is the review body.
        assertEquals(listOf("Even better", "Hot and tasty"), (0..1).map { texts(rows.getChildAt(it)).last() })
    }

    @Test
    fun noReviewsShowsTheEmptyState() = emptied(storedReviews()) {
        val main = home()
        tapDrawer(main, "Reviews")
        val screen = answered(main)
        assertEquals(listOf("No reviews available"), texts(screen.findViewById(R.id.rlLayoutNoData)))
        // The header card is hidden in the empty state.
        assertFalse(screen.findViewById<View>(R.id.cvFragReviews).isShown)
    }

    @Test
    fun writeReviewDialogClosesOnlyByItsCloseIcon() {
        val main = home()
        tapDrawer(main, "Reviews")
        answered(main).findViewById<View>(R.id.ivFragWriteReview).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The back press leaves the dialog open; only the close icon dismisses it.
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.ivDialogWriteReviewClose).performClick()
        assertFalse(dialog.isShowing)
    }
}
