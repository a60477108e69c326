/*
 * Tests the order tracking screen for orders placed and advanced through the server by the test
 * base. The track helper opens the screen for an order id and waits until loading ends. steps
 * reports which of the four stages are shown as done, and myReviews reads the server's review list
 * for one client. The tests cover several behaviours. Stage ticks and driver details follow the
 * order's progress, and a delivered order can be rated once but not with zero stars. An unknown
 * order closes the screen, and an unloaded one ignores taps. The map route runs from the stored
 * restaurant point to the delivery point.
 */
package com.ralvaro.limerr.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import com.ralvaro.limerr.utils.PreferenceManager
import kotlinx.android.synthetic.main.activity_track_order.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class TrackOrderActivityTest : AppTest() {

    /**
     * Waiting for the progress bar to hide means the order details have been loaded and bound
     * before any assertion.
     */
    private fun track(id: String) = Robolectric.buildActivity(TrackOrderActivity::class.java,
        Intent(app, TrackOrderActivity::class.java).putExtra("order_id", id)).setup().get()
        .also { t -> until { t.findViewById<View>(R.id.progressBar).visibility == View.GONE } }

    /** Each step: ticked green with its time shown. */
    private fun steps(t: TrackOrderActivity) = listOf(t.ivTrackOrderConfirmed to t.tvTrackOrderConfirmedTime,
        t.ivTrackOrderPreparing to t.tvTrackOrderPreparingTime, t.ivTrackOrderOnTheWay to t.tvTrackOrderOnTheWayTime,
        t.ivTrackOrderDelivered to t.tvTrackOrderDeliveredTime).map { (iv, tv) ->
        shadowOf(iv.drawable).createdFromResId == R.drawable.img_track_order_right_green && tv.text.isNotEmpty()
    }

    /**
     * A missing data object or array counts as no reviews. Each review of the client is reduced to
     * its rating and text strings, such as "4.0" to "Hot and quick".
     */
    private fun myReviews(clientId: String) = (call("ReviewList").getAsJsonObject("data")?.getAsJsonArray("data") ?: emptyList())
        .map { it.asJsonObject }.filter { it["client_id"].asString == clientId }.map { it["rating"].asString to it["review"].asString }

    @Test
    fun stepsAndDriverFollowTheOrder() {
        val user = login("9500000031")
        val id = placeOrder(user.token, "3||", "2|Regular|")
        var t = track(id)
        assertEquals(View.GONE, t.llTrackOrderDriverData.visibility)
        assertEquals(listOf(false, false, false, false), steps(t))
        // Before delivery, the rate button only shows a toast.
        t.btnTrackOrderRateNow.performClick()
        assertEquals("Wait for delivery done", ShadowToast.getTextOfLatestToast())

        // After the order is advanced to 3, a fresh screen shows the first three stages done and
        // the driver's name taken from the order details.
        advance(id, 3)
        t = track(id)
        val driver = call("getOrderDetails", "order_id" to id).getAsJsonObject("data").getAsJsonObject("data").getAsJsonObject("deliveryboy")
        assertEquals("${driver["first_name"].asString} ${driver["last_name"].asString}", t.tvTrackOrderName.text.toString())
        assertEquals("Delivery time: 12:00", t.tvTrackOrderDelTime.text.toString())
        assertEquals(listOf(true, true, true, false), steps(t))
        t.ivTrackOrderCall.performClick()
        // Tapping call starts an intent whose data is a tel: URI for the driver's contact phone.
        assertEquals("tel:" + driver["contact_phone"].asString, shadowOf(t).nextStartedActivity.dataString)
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun ratingAfterDeliveryShowsInReviewsAndOnlyOnce() {
        val user = login("9500000032")
        val id = placeOrder(user.token, "2|Regular|")
        advance(id, 4)
        val t = track(id)
        assertEquals(listOf(true, true, true, true), steps(t))
        t.btnTrackOrderRateNow.performClick()
        var sheet = ShadowDialog.getLatestDialog()
        val stars = sheet.findViewById<RatingBar>(R.id.ratingBottomSheetRating)
        // Ratings are set out of order so each label is checked: 4 is "Very good" and 5 is
        // "Excellent". The last value set, 4, is the one submitted, hence "4.0" below.
        assertEquals(listOf("Needs to improve", "Okay", "Good", "Excellent", "Very good"), listOf(1f, 2f, 3f, 5f, 4f).map {
            stars.rating = it
            sheet.findViewById<TextView>(R.id.tvBottomSheetRatingValue).text.toString()
        })
        sheet.findViewById<EditText>(R.id.etBottomSheetRatingComment).setText("Hot and quick")
        sheet.findViewById<View>(R.id.btnBottomSheetRatingSubmit).performClick()
        // The screen's rating checkbox is ticked once the review is saved.
        until { t.cbTrackOrderRating.isChecked }
        assertEquals("Thank you for your review", ShadowToast.getTextOfLatestToast())
        assertFalse(sheet.isShowing)
        assertEquals(listOf("4.0" to "Hot and quick"), myReviews(user.client_id))

        // Reopening the sheet shows the saved label and comment. Submitting again is refused with
        // a toast, and the server still holds one review.
        t.btnTrackOrderRateNow.performClick()
        sheet = ShadowDialog.getLatestDialog()
        assertEquals(listOf("Very good", "Hot and quick", "Submit"), texts(sheet.window!!.decorView))
        sheet.findViewById<View>(R.id.btnBottomSheetRatingSubmit).performClick()
        assertEquals("You already submit your review", ShadowToast.getTextOfLatestToast())
        assertEquals(1, myReviews(user.client_id).size)
    }

    @Test
    fun noStarsIsRefusedAndAnUnknownOrderCloses() {
        val user = login("9500000033")
        val id = placeOrder(user.token, "2|Regular|")
        advance(id, 4)
        val t = track(id)
        t.btnTrackOrderRateNow.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // Submitting with no stars opens an alert over the sheet, which stays open, and saves
        // nothing.
        sheet.findViewById<View>(R.id.btnBottomSheetRatingSubmit).performClick()
        until { ShadowDialog.getLatestDialog() !== sheet }
        assertEquals("Please choose a rating from 1 to 5",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertTrue(sheet.isShowing)
        assertEquals(emptyList<Any>(), myReviews(user.client_id))

        // Order id "0" is not found, so the screen toasts and finishes.
        val gone = Robolectric.buildActivity(TrackOrderActivity::class.java,
            Intent(app, TrackOrderActivity::class.java).putExtra("order_id", "0")).setup().get()
        until { gone.isFinishing }
        assertEquals("Order not found", ShadowToast.getTextOfLatestToast())
        // With offline() in effect the order does not load, so the call and track taps start no
        // activity.
        offline()
        val unloaded = Robolectric.buildActivity(TrackOrderActivity::class.java,
            Intent(app, TrackOrderActivity::class.java).putExtra("order_id", id)).setup().get()
        unloaded.ivTrackOrderCall.performClick()
        unloaded.btnTrackOrder.performClick()
        assertEquals(null, shadowOf(unloaded).nextStartedActivity)
    }

    @Test
    fun trackOnMapDrawsTheRouteFromTheSettingBetweenTheTwoMarkers() {
        val user = login("9500000034")
        val id = placeOrder(user.token, "2|Regular|")
        // the restaurant's point, as the home screen stores it
        PreferenceManager(app).setStringPreference(PreferenceManager.PREF_EXTRA, PreferenceManager.RESTAURANT_LATITUDE, "19.0544")
        PreferenceManager(app).setStringPreference(PreferenceManager.PREF_EXTRA, PreferenceManager.RESTAURANT_LONGITUDE, "72.8402")
        val t = track(id)
        t.btnTrackOrder.performClick()
        assertEquals(View.VISIBLE, t.rlTrackOrderMap.visibility)
        // The screen logs the route count and the directions URL under these tags. The URL uses
        // the stored restaurant point as origin and the order's point as destination, in driving
        // mode.
        until { ShadowLog.getLogsForTag("sizeofRoute").isNotEmpty() }
        assertEquals("1", ShadowLog.getLogsForTag("sizeofRoute").single().msg)
        val url = ShadowLog.getLogsForTag("setMapPath url").single().msg
        assertEquals("${stub.url}maps/api/directions/json?origin=19.0544,72.8402&destination=19.06,72.85&sensor=false&mode=driving", url)
        // ParserTask draws the route as one polyline between the red destination and the green restaurant
        until { t.isMapPathAlreadySet }
        val map = t.googleMap!!
        val restaurant = LatLng(19.0544, 72.8402)
        val home = LatLng(19.06, 72.85)
        assertEquals(listOf(restaurant, home), map.polylines.single().points)
        assertEquals(listOf(home to BitmapDescriptorFactory.HUE_RED, restaurant to BitmapDescriptorFactory.HUE_GREEN),
            map.markers.map { it.position to it.icon!!.hue })
        // The camera is fitted to the bounds of both points, and the map toolbar is off.
        assertEquals(LatLngBounds(restaurant, home), map.camera!!.bounds)
        assertFalse(map.uiSettings.isMapToolbarEnabled)
        // Closing the map shows the order details panel again.
        t.ivTrackOrderCloseMap.performClick()
        assertEquals(View.VISIBLE, t.rlTrackOrderData.visibility)
    }
}
