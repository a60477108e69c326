/*
 * Shows the progress of one order, lets the customer call the courier, rate the order once it is
 * delivered, and view its route on a map. Opening the screen requests the order details and loads
 * the map in parallel. The details response fills the courier block and the status steps, and
 * records whether the order is delivered and already rated. The route is drawn only when the map
 * panel is opened after the details have arrived: two chained AsyncTasks download and parse a
 * directions request, then one polyline and two markers are drawn and the camera is fitted. A
 * successful review requests the details again, so the rated state comes from the server.
 */
package com.ralvaro.limerr.activity

import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.content.ContextCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralvaro.limerr.R
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.model.common.CommonDataObject
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.model.orderdetails.OrderDetails
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.AlertMessageCallback
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.HttpConnection
import com.ralvaro.limerr.utils.LogHelper
import com.ralvaro.limerr.utils.PathJSONParser
import com.ralvaro.limerr.utils.PreferenceManager
import com.ralvaro.limerr.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.activity_track_order.*

import org.json.JSONObject

import retrofit2.Response

class TrackOrderActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the launching intent in onCreate; it is the key for both the details request and
     * the review request.
     */
    lateinit var order_id: String
    /**
     * Set only by a successful details response. Click handlers check isInitialized because a tap
     * can come before that response, or after a failed one.
     */
    lateinit var orderDetails: OrderDetails
    /**
     * Becomes true only for the exact status delivered and is never reset; it gates the rating
     * sheet.
     */
    var isDelivered = false
    /**
     * True once the server returns a non-empty rating; the sheet then preloads that rating, and
     * submit no longer sends a request.
     */
    var isRatingDone = false
    lateinit var bottomSheetDialog: BottomSheetDialog
    /**
     * Null until onMapReady runs; all later map calls use safe calls, so drawing before then does
     * nothing.
     */
    var googleMap: GoogleMap? = null
    /**
     * Route endpoints are set in setMapPath and reused by the markers and the camera bounds.
     */
    var sourceLat: Double = 0.0
    var sourceLng: Double = 0.0
    var destLat: Double = 0.0
    var destLng: Double = 0.0
    /**
     * Set only after the camera has been fitted, so an exception earlier in drawing leaves it
     * false, and the next tap on the track button tries again.
     */
    var isMapPathAlreadySet = false
    /**
     * Viewport size in pixels for the camera update; zero means not yet computed, and
     * setCameraPosition fills both on first use.
     */
    var width: Int = 0
    var height: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_track_order)
        // The double bang makes a launch without the order_id extra throw here, before any request
        // is made.
        order_id = intent.getStringExtra("order_id")!!
        initUI()
    }

    override fun initUI() {
        tvToolbar.text = getString(R.string.track_your_order)
        ivToolbar.setOnClickListener(this)
        ivTrackOrderCall.setOnClickListener(this)
        btnTrackOrderRateNow.setOnClickListener(this)
        btnTrackOrder.setOnClickListener(this)
        ivTrackOrderCloseMap.setOnClickListener(this)
        callApiOrderDetails()
        setMap()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // The double bang means a layout without mapTrackOrder would throw here.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.mapTrackOrder)!!
        mapFragment.onLowMemory()
    }

    override fun onClick(v: View?) {
        when (v) {
            ivToolbar -> finish()
            // ACTION_DIAL opens the dialer with the courier's number filled in and needs no call
            // permission; the tap does nothing until the details have loaded.
            ivTrackOrderCall -> if (::orderDetails.isInitialized) {
                val intent =
                    Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${orderDetails.deliveryboy.contact_phone}")
                startActivity(intent)
            }
            btnTrackOrderRateNow -> {
                // Uses the status from the latest details response, so the sheet stays locked
                // until a response reports delivered.
                if (isDelivered) bottomSheetReview() else toast("Wait for delivery done")
            }
            btnTrackOrder -> {
                // The map panel keeps whatever was drawn before, so reopening it does not fetch
                // the route again.
                rlTrackOrderData.visibility = View.GONE
                rlTrackOrderMap.visibility = View.VISIBLE
                rlTrackOrderMap.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.right_to_left))
                // The path reads orderDetails, so it is drawn once the details response has
                // arrived, and only once per screen.
                if (!isMapPathAlreadySet && ::orderDetails.isInitialized) setMapPath()
            }
            ivTrackOrderCloseMap -> {
                rlTrackOrderData.visibility = View.VISIBLE
                rlTrackOrderMap.visibility = View.GONE
                rlTrackOrderData.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.left_to_right))
            }
        }
    }

    private fun setMap() {
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.mapTrackOrder) as SupportMapFragment
        mapFragment.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(gMap: GoogleMap) {
                googleMap = gMap
                googleMap!!.mapType = GoogleMap.MAP_TYPE_NORMAL
            }
        })
    }

    /**
     * Its only caller passes the freshly stored details, which is why the double bangs further
     * down hold.
     */
    private fun setUiData(orderDetails: OrderDetails?) {
        // A courier counts as assigned only when first_name is present; otherwise
        // llTrackOrderDriverData is hidden.
        if (orderDetails?.deliveryboy?.first_name != null) {
            tvTrackOrderDriverNotAssigned.visibility = View.GONE
            Utils.loadPicture(
                mContext,
                orderDetails!!.deliveryboy.avatar,
                R.drawable.img_placeholder,
                ivTrackOrderDriverImage
            )
            // A missing name part becomes an empty string, so a courier with no last name shows
            // the first name followed by one space.
            tvTrackOrderName.text =
                "${orderDetails.deliveryboy?.first_name ?: ""} ${orderDetails.deliveryboy?.last_name ?: ""}"
            tvTrackOrderDelTime.text = getString(R.string.delivery_time, orderDetails.estimated_delivery_time)
        } else {
            llTrackOrderDriverData.visibility = View.GONE
        }
        // Any rating other than null or the empty string counts as already rated. A rated order
        // keeps the stored rating and cannot submit again.
        if (!orderDetails?.rating.isNullOrEmpty()) isRatingDone = true
        // Statuses are matched exactly and case-sensitively. Each later status also marks every
        // earlier step, so delivered turns all four steps green; any other status leaves every
        // step as it is in the layout.
        when {
            orderDetails!!.status.equals("accepted") -> {
                ivTrackOrderConfirmed.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext, R.drawable.img_track_order_right_green
                    )
                )
                // A null or blank timestamp shows as empty text rather than the literal null.
                tvTrackOrderConfirmedTime.text = if (orderDetails.statusTime.accepted.isNullOrBlank()) "" else orderDetails.statusTime.accepted
            }

            orderDetails.status.equals("inprogress") -> {
                ivTrackOrderConfirmed.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext, R.drawable.img_track_order_right_green
                    )
                )
                tvTrackOrderConfirmedTime.text = if (orderDetails.statusTime.accepted.isNullOrBlank()) "" else orderDetails.statusTime.accepted
                ivTrackOrderPreparing.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext, R.drawable.img_track_order_right_green
                    )
                )
                tvTrackOrderPreparingTime.text = if (orderDetails.statusTime.inprogress.isNullOrBlank()) "" else orderDetails.statusTime.inprogress
            }

            orderDetails.status.equals("Delivery Started") -> {
                ivTrackOrderConfirmed.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext, R.drawable.img_track_order_right_green
                    )
                )
                tvTrackOrderConfirmedTime.text = if (orderDetails.statusTime.accepted.isNullOrBlank()) "" else orderDetails.statusTime.accepted
                ivTrackOrderPreparing.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext, R.drawable.img_track_order_right_green
                    )
                )
                tvTrackOrderPreparingTime.text = if (orderDetails.statusTime.inprogress.isNullOrBlank()) "" else orderDetails.statusTime.inprogress
                ivTrackOrderOnTheWay.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext, R.drawable.img_track_order_right_green
                    )
                )
                tvTrackOrderOnTheWayTime.text = if (orderDetails.statusTime.delivery_started.isNullOrBlank()) "" else orderDetails.statusTime.delivery_started
            }

            // This is the only branch that sets isDelivered, which unlocks the rating sheet.
            orderDetails.status.equals("delivered") -> {
                isDelivered = true
                ivTrackOrderConfirmed.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext, R.drawable.img_track_order_right_green
                    )
                )
                tvTrackOrderConfirmedTime.text = if (orderDetails.statusTime.accepted.isNullOrBlank()) "" else orderDetails.statusTime.accepted
                ivTrackOrderPreparing.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext, R.drawable.img_track_order_right_green
                    )
                )
                tvTrackOrderPreparingTime.text = if (orderDetails.statusTime.inprogress.isNullOrBlank()) "" else orderDetails.statusTime.inprogress
                ivTrackOrderOnTheWay.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext, R.drawable.img_track_order_right_green
                    )
                )
                tvTrackOrderOnTheWayTime.text = if (orderDetails.statusTime.delivery_started.isNullOrBlank()) "" else orderDetails.statusTime.delivery_started
                ivTrackOrderDelivered.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext, R.drawable.img_track_order_right_green
                    )
                )
                tvTrackOrderDeliveredTime.text = if (orderDetails.statusTime.delivered.isNullOrBlank()) "" else orderDetails.statusTime.delivered
            }
        }
        // The flag is only ever set to true, so this never unchecks the box after a refresh.
        if (isRatingDone) cbTrackOrderRating.isChecked = true
    }

    /**
     * Builds a new sheet on every call and stores it in bottomSheetDialog, which the review
     * response handler later dismisses.
     */
    private fun bottomSheetReview() {
        val view = layoutInflater.inflate(R.layout.bottomsheet_rating, null)
        bottomSheetDialog = BottomSheetDialog(mContext!!)
        bottomSheetDialog.setContentView(view)
        val ivBottomSheetRatingClose: ImageView = view.findViewById(R.id.ivBottomSheetRatingClose)
        val tvBottomSheetRatingValue: TextView = view.findViewById(R.id.tvBottomSheetRatingValue)
        val ratingBottomSheetRating: AppCompatRatingBar = view.findViewById(R.id.ratingBottomSheetRating)
        val etBottomSheetRatingComment: EditText = view.findViewById(R.id.etBottomSheetRatingComment)
        val btnBottomSheetRatingSubmit: Button = view.findViewById(R.id.btnBottomSheetRatingSubmit)
        if (isRatingDone) {
            // A label is set only for the exact strings 1.0 to 5.0, so a stored 3.5 fills the
            // stars but keeps the label text from the layout.
            if (orderDetails.rating == "1.0") tvBottomSheetRatingValue.text = getString(R.string.need_to_improve)
            else if (orderDetails.rating == "2.0") tvBottomSheetRatingValue.text = getString(R.string.okay)
            else if (orderDetails.rating == "3.0") tvBottomSheetRatingValue.text = getString(R.string.good)
            else if (orderDetails.rating == "4.0") tvBottomSheetRatingValue.text = getString(R.string.very_good)
            else if (orderDetails.rating == "5.0") tvBottomSheetRatingValue.text = getString(R.string.excellent)
            ratingBottomSheetRating.rating = orderDetails.rating.toFloat()
            etBottomSheetRatingComment.setText(orderDetails.review)
        }
        // The listener is attached after the preload, so setting the stored rating above does not
        // fire it. Only whole-star values change the label, and once rated it never changes.
        ratingBottomSheetRating.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, rating, _ ->
            if (!isRatingDone) {
                if (rating == 1.0f) tvBottomSheetRatingValue.text = getString(R.string.need_to_improve)
                else if (rating == 2.0f) tvBottomSheetRatingValue.text = getString(R.string.okay)
                else if (rating == 3.0f) tvBottomSheetRatingValue.text = getString(R.string.good)
                else if (rating == 4.0f) tvBottomSheetRatingValue.text = getString(R.string.very_good)
                else if (rating == 5.0f) tvBottomSheetRatingValue.text = getString(R.string.excellent)
            }
        }
        ivBottomSheetRatingClose.setOnClickListener {
            if (bottomSheetDialog.isShowing) bottomSheetDialog.dismiss()
        }
        btnBottomSheetRatingSubmit.setOnClickListener {
            // The rating is sent with one decimal and a dot in any locale, so 4 stars becomes "4.0".
            // This is the same form the stored rating is compared against above.
            if (!isRatingDone) callApiAddReview(
                String.format(Locale.US, "%.1f", ratingBottomSheetRating.rating),
                etBottomSheetRatingComment.text.toString()
            )
            else {
                // An order that is already rated never reaches the server again from this sheet.
                toast("You already submit your review")
                if (bottomSheetDialog.isShowing) bottomSheetDialog.dismiss()
            }
        }
        bottomSheetDialog.show()
    }

    private fun callApiOrderDetails() {
        // When offline, no request is made and the screen stays empty behind the alert.
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        // Work runs on the io scheduler and results come back on the main thread, where views may
        // be touched. The subscription disposes itself in whichever callback fires, so it is
        // released after its single result.
        disposable = (
            ApiClient.getClient().getorderdetails(
                apiParameters.queryParams(),
                apiParameters.getorderdetails(order_id)
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    disposable?.dispose()
                    hideProgressBar()
                    handleResponseOrderDetails(response)
                },
                    Consumer { e ->
                        disposable?.dispose()
                        hideProgressBar()
                        // Network and conversion errors end as an alert; the activity stays open.
                        AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, e))
                    })
        )
    }

    /**
     * A null response, a null body or a non-2xx code each show an alert and keep the screen. Only
     * a call whose status differs from Constant.SUCCESS_RESPONSE_ONE toasts the server message and
     * closes the activity.
     */
    private fun handleResponseOrderDetails(response: Response<CommonResponse<CommonDataObject<OrderDetails>>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }
            if (response.isSuccessful) {
                val result = response.body()
                if (result == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }
                if (result.status == Constant.SUCCESS_RESPONSE_ONE) {
                    // A missing data payload throws here. The catch swallows it, leaving any
                    // earlier orderDetails in place, or on a first load none at all.
                    orderDetails = result.data?.data!!
                    setUiData(orderDetails)
                } else {
                    toast(result.message)
                    finish()
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            // Exceptions from parsing or rendering are only printed, so a bad payload leaves the
            // screen partly filled with no alert.
            e.printStackTrace()
        }
    }

    private fun callApiAddReview(rating: String, review: String) {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        disposable = (
            ApiClient.getClient().addreview(
                apiParameters.queryParams(),
                apiParameters.addreview(order_id, rating, review)
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { response ->
                    disposable?.dispose()
                    hideProgressBar()
                    handleResponseAddReview(response)
                },
                    Consumer { e ->
                        disposable?.dispose()
                        hideProgressBar()
                        AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, e))
                    })
        )
    }

    private fun handleResponseAddReview(response: Response<CommonResponse<Any>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }
            if (response.isSuccessful) {
                val result = response.body()
                if (result == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }
                // On success the details are requested again, so isRatingDone and the checkbox
                // reflect the rating the server has stored.
                if (result.status == Constant.SUCCESS_RESPONSE_ONE) {
                    toast(result.message)
                    if (bottomSheetDialog.isShowing) bottomSheetDialog.dismiss()
                    callApiOrderDetails()
                } else AlertMessage.showMessage(mContext, result.message)
            } else AlertMessage.showMessage(mContext, R.string.something_went_wrong)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Computes both endpoints and starts the download; drawing finishes later on the main thread
     * in ParserTask.onPostExecute.
     */
    private fun setMapPath() {
        // The restaurant coordinates must be stored as numeric strings; a missing or non-numeric
        // value throws here, before any download starts.
        sourceLat = preferenceManager.getStringPreference(
            PreferenceManager.PREF_EXTRA,
            PreferenceManager.RESTAURANT_LATITUDE
        )!!.toDouble()
        sourceLng = preferenceManager.getStringPreference(
            PreferenceManager.PREF_EXTRA,
            PreferenceManager.RESTAURANT_LONGITUDE
        )!!.toDouble()
        // A missing address coordinate falls back to 0.0, which puts the destination marker and
        // the end of the route at latitude 0, longitude 0.
        destLat = orderDetails.address.latitude?.toDouble() ?: 0.0
        destLng = orderDetails.address.longitude?.toDouble() ?: 0.0
        googleMap?.uiSettings?.isMapToolbarEnabled = false
        val url = getDirectionsUrl(sourceLat, sourceLng, destLat, destLng)
        // An AsyncTask instance can run only once, so a new one is built on each call.
        val downloadTask = ReadTask()
        downloadTask.execute(url)
        // the API key is left out of the log
        LogHelper.e("setMapPath url", url.substringBefore("&key="))
        if (!Utils.isConnectedToInternet(mContext))
            // When offline, the alert's positive button closes the activity.
            AlertMessage.showMessage(mContext, getString(R.string.no_internet_connection),
                object : AlertMessageCallback() {
                    override fun onPositiveButtonClick() {
                        super.onPositiveButtonClick()
                        finish()
                    }
                }, false)
    }

    /**
     * Builds a driving-directions request. Kotlin prints doubles with a dot in every locale, so
     * 12.5 and 77.25 become origin=12.5,77.25. A value set in the limerr.directions_url system
     * property replaces the base URL; it must end with a slash, because the path is appended
     * directly. The key comes last, which is what lets setMapPath trim it off for the log.
     */
    private fun getDirectionsUrl(
        from_latitude: Double, from_longitude: Double, to_latitude: Double, to_longitude: Double
    ): String {
        val str_org = "origin=$from_latitude,$from_longitude"
        val str_dest = "destination=$to_latitude,$to_longitude"
        val parameters = "$str_org&$str_dest&sensor=false&mode=driving"
        return System.getProperty("limerr.directions_url", "https://maps.googleapis.com/") + "maps/api/directions/json?$parameters&key=${getString(R.string.direction_api_key)}"
    }

    /**
     * Returns the response body, or empty text if the read throws. Empty text then fails JSON
     * parsing in ParserTask, which yields no routes.
     */
    private inner class ReadTask : AsyncTask<String?, Void?, String>() {
        override fun doInBackground(vararg url: String?): String {
            var data = ""
            try {
                val http = HttpConnection()
                data = http.readUrl(url[0])
            } catch (e: Exception) {
                LogHelper.d("Background Task", e.toString())
            }
            return data
        }

        override fun onPostExecute(result: String) {
            ParserTask().execute(result)
        }
    }

    /**
     * Turns the directions JSON into routes through PathJSONParser. Each route is a list of point
     * maps, and a parse failure gives an empty list rather than null.
     */
    private inner class ParserTask : AsyncTask<String?, Int?, List<List<HashMap<String, String>>>>() {
        override fun doInBackground(vararg jsonData: String?): List<List<HashMap<String, String>>> {
            var routes: List<List<HashMap<String, String>>>? = null
            try {
                val jObject = JSONObject(jsonData[0]!!)
                val parser = PathJSONParser()
                routes = parser.parse(jObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            LogHelper.e("sizeofRoute", (routes?.size ?: 0).toString())
            return routes ?: emptyList()
        }

        /**
         * Runs on the main thread. Points from every route are appended to one PolylineOptions, so
         * several routes would be joined into a single line. With no routes, an empty polyline is
         * added and both markers and the camera are still set.
         */
        override fun onPostExecute(routes: List<List<HashMap<String, String>>>?) {
            try {
                val lineOptions = PolylineOptions()
                for (i in routes!!.indices) {
                    val points = ArrayList<LatLng>()
                    val path = routes[i]
                    for (j in path.indices) {
                        val point = path[j]
                        // Each point map must hold lat and lng as decimal strings. A missing key
                        // throws here and skips everything after it, including the markers and the
                        // camera.
                        val lat = point["lat"]!!.toDouble()
                        val lng = point["lng"]!!.toDouble()
                        val position = LatLng(lat, lng)
                        points.add(position)
                    }
                    for (k in points.indices) {
                        lineOptions.color(ContextCompat.getColor(mContext, R.color.colorPrimary))
                        lineOptions.add(points[k])
                        lineOptions.width(this@TrackOrderActivity.resources.getDimension(R.dimen.margin_2))
                    }
                }
                googleMap?.addPolyline(lineOptions)
                // Red marks the delivery address. The green marker is the restaurant, titled with
                // its stored address.
                val markerOptions = MarkerOptions().position(LatLng(destLat, destLng))
                    .title(orderDetails.address.address)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                googleMap?.addMarker(markerOptions)
                val sourceMarkerOptions = MarkerOptions().position(LatLng(sourceLat, sourceLng))
                    .title(
                        preferenceManager.getStringPreference(
                            PreferenceManager.PREF_EXTRA,
                            PreferenceManager.RESTAURANT_ADDRESS
                        )
                    )
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                googleMap?.addMarker(sourceMarkerOptions)
                setCameraPosition()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Fits the camera to both endpoints using an explicit viewport size, which newLatLngBounds
     * accepts even before the map view has been laid out.
     */
    private fun setCameraPosition() {
        val builder = LatLngBounds.Builder()
        builder.include(LatLng(sourceLat, sourceLng))
        builder.include(LatLng(destLat, destLng))
        val bounds = builder.build()
        if (width == 0 || height == 0) {
            width = resources.displayMetrics.widthPixels
            height = resources.displayMetrics.widthPixels - resources.getDimensionPixelOffset(R.dimen.margin_100)
        }
        // Padding is 18 percent of the larger viewport side: with a 1080 by 800 pixel viewport it
        // is 194.4, truncated to 194.
        val padding = (if (height < width) width else height) * 0.18
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding.toInt())
        googleMap?.animateCamera(cameraUpdate)
        isMapPathAlreadySet = true
    }
}
