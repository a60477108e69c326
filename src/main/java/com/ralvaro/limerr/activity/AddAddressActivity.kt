/*
 * Lets the user pick a location on a map and save it to the server as a delivery address.
 * Coordinates come either from ContinuousLocationHelper callbacks or from a Places autocomplete
 * pick. Both paths go through getAddressData, which reverse-geocodes the point into the shared
 * address fields, fills the address views and redraws the map. The Home, Work and Other chips set
 * location_name, and submit validates the house number and street before callApiAddAddress posts
 * every field. A success status returns RESULT_OK with an isNewAddressAdded extra and closes the
 * screen.
 */
package com.ralvaro.limerr.activity

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.ralvaro.limerr.R
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.interfaces.LocationHelperCallback
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.ContinuousLocationHelper
import com.ralvaro.limerr.utils.LogHelper
import com.ralvaro.limerr.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import kotlinx.android.synthetic.main.activity_add_address.*

import retrofit2.Response

class AddAddressActivity : BaseActivity(), View.OnClickListener {

    var continuousLocationHelper: ContinuousLocationHelper? = null
    /**
     * Both coordinates start at 0.0 and are overwritten by each location fix or autocomplete pick.
     * setMapView reads them only when the map becomes ready, so a map drawn before any fix is
     * centred on 0,0.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var geocoder: Geocoder? = null
    var googleMap: GoogleMap? = null
    /**
     * Tells the autocomplete result apart from every other result, which onActivityResult forwards
     * to the location helper.
     */
    private val AUTOCOMPLETE_REQUEST_CODE = 123
    /**
     * The geocoded fields default to empty strings, so a geocode that finds nothing sends empty
     * values instead of null.
     */
    var address = ""
    var country_code = ""
    var street = ""
    var city = ""
    var state = ""
    var postalCode = ""
    var knownName = ""
    /**
     * Holds the text of the selected address-type chip and is sent as the location name.
     */
    var location_name = ""
    /**
     * Set in callApiAddAddress to "2" when the default checkbox is ticked and "1" otherwise.
     */
    var as_default = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_address)
        // Places must be initialised before Autocomplete.IntentBuilder is used, and the check
        // avoids initialising it a second time.
        if (!Places.isInitialized()) {
            Places.initialize(applicationContext, getString(R.string.google_places_key))
        }
        // The callback drives the screen. A fix stores the coordinates, draws the map and then
        // geocodes them. getAddressData calls setMapView again, so each fix requests the map
        // twice.
        continuousLocationHelper = ContinuousLocationHelper(
            mContext, this, null,
            false,
            object : LocationHelperCallback {
                override fun onHelperLocationFound(mLocation: Location) {
                    LogHelper.d(TAG, "onHelperLocationFound")
                    val loc = LatLng(mLocation.latitude, mLocation.longitude)
                    LogHelper.d(TAG, loc.toString())
                    latitude = mLocation.latitude
                    longitude = mLocation.longitude
                    setMapView()
                    getAddressData(LatLng(latitude, longitude))
                }

                // If no location can be found, the map is requested at the current coordinates and
                // the activity closes, so no address can be added on this path.
                override fun onHelperLocationFail() {
                    LogHelper.d(TAG, "onHelperLocationFail")
                    setMapView()
                    finish()
                }
            }
        )
        initUI()
    }

    override fun initUI() {
        tvToolbar.text = getString(R.string.add_delivery_address)
        // Home is preselected both on screen and in location_name, so a submit without tapping a
        // chip still sends a label.
        selectAddressType(tvAddAddressHome, tvAddAddressWork, tvAddAddressOther)
        location_name = tvAddAddressHome.text.toString()

        ivToolbar.setOnClickListener(this)
        tvAddAddressAdd.setOnClickListener(this)
        tvAddAddressHome.setOnClickListener(this)
        tvAddAddressWork.setOnClickListener(this)
        tvAddAddressOther.setOnClickListener(this)
        btnAddAddressSubmit.setOnClickListener(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // The !! throws if the layout has no fragment with this id.
        supportFragmentManager.findFragmentById(R.id.mapViewAddAddress)!!.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        // Pause and resume are forwarded so the helper follows the activity lifecycle.
        continuousLocationHelper?.onPause()
    }

    override fun onResume() {
        super.onResume()
        continuousLocationHelper?.onResume()
    }

    override fun onClick(v: View?) {
        when {
            v == ivToolbar -> {
                finish()
            }

            // Only LAT_LNG is requested, because the street, city and other details come from the
            // Geocoder in getAddressData, not from the Place.
            v == tvAddAddressAdd -> {
                // Set the fields to specify which types of place data to return after the user has made a selection.
                val fields = listOf(Place.Field.LAT_LNG)

                // Start the autocomplete intent.
                val intent = Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                    .build(mContext)
                // The result arrives in onActivityResult under AUTOCOMPLETE_REQUEST_CODE.
                startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE)
            }

            v == tvAddAddressHome -> {
                location_name = tvAddAddressHome.text.toString()
                selectAddressType(tvAddAddressHome, tvAddAddressWork, tvAddAddressOther)
            }

            v == tvAddAddressWork -> {
                location_name = tvAddAddressWork.text.toString()
                selectAddressType(tvAddAddressWork, tvAddAddressOther, tvAddAddressHome)
            }

            v == tvAddAddressOther -> {
                location_name = tvAddAddressOther.text.toString()
                selectAddressType(tvAddAddressOther, tvAddAddressHome, tvAddAddressWork)
            }

            v == btnAddAddressSubmit -> {
                if (checkValidation()) {
                    callApiAddAddress()

                }
            }
        }
    }

    /**
     * A cancelled autocomplete, or a result with null data, changes nothing. An error result is
     * only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                data?.let {
                    val place = Autocomplete.getPlaceFromIntent(it)
                    LogHelper.i(TAG, "Place: " + place.latLng)

                    getAddressData(place.latLng)

                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                data?.let {
                    val status = Autocomplete.getStatusFromIntent(it)
                    LogHelper.i(TAG, status.statusMessage ?: "")
                }
            }
        } else {
            // Results for other request codes go to super and to the location helper.
            super.onActivityResult(requestCode, resultCode, data)
            continuousLocationHelper?.onActivityResult(requestCode, resultCode, data)
        }
    }


    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are passed on to the helper, which requested them.
        continuousLocationHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The !! throws on a null LatLng. Only the first Geocoder match is used, and its null parts
     * become empty strings. If the Geocoder returns an empty list, the fields keep their earlier
     * values but the map and views are still refreshed.
     */
    private fun getAddressData(loc_address: LatLng?) {
        latitude = loc_address!!.latitude
        longitude = loc_address.longitude
        geocoder = Geocoder(this, Locale.getDefault())
        // Only the first matching address is requested
        val addressList: List<Address> = geocoder!!.getFromLocation(latitude, longitude, 1)!!
        addressList?.let {
            if (it.size > 0) {
                try {
                    address = it.get(0).getAddressLine(0) ?: ""
                    country_code = it.get(0).getCountryCode() ?: ""
                    street = it.get(0).getThoroughfare() ?: ""
                    city = it.get(0).getLocality() ?: ""
                    state = it.get(0).getAdminArea() ?: ""
                    postalCode = it.get(0).getPostalCode() ?: ""
                    knownName = it.get(0).getFeatureName() ?: ""
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        setMapView()
        // The street field is prefilled with the thoroughfare and can still be edited.
        // callApiAddAddress later replaces street with the house number plus this field.
        tvAddAddress.text = address
        tietAddAddressStreetName.setText(street)
    }

    private fun setMapView() {
        val supportMapFragment = supportFragmentManager
                .findFragmentById(R.id.mapViewAddAddress) as SupportMapFragment
        // Every ready callback adds a new marker at the stored coordinates and animates the camera
        // to zoom level 16.
        supportMapFragment.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap?) {
                val latLng = LatLng(latitude, longitude)
                this@AddAddressActivity.googleMap = googleMap
                this@AddAddressActivity.googleMap!!.mapType =
                    GoogleMap.MAP_TYPE_NORMAL
                val markerOptions = MarkerOptions()
                this@AddAddressActivity.googleMap!!.addMarker(
                    markerOptions
                        .position(latLng)
                        .title("Location")
                )
                this@AddAddressActivity.googleMap!!.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        latLng,
                        16f
                    )
                )
            }
        })
    }

    /**
     * The first argument is shown as selected, with white text on a green capsule. The other two
     * are shown as unselected, with black text on gray. Callers pass the tapped chip first and the
     * other two in any order.
     */
    fun selectAddressType(textView1: TextView, textView2: TextView, textView3: TextView) {
        // change selected color
        textView1.setTextColor(
            ContextCompat.getColor(
                mContext,
                R.color.colorWhite
            )
        )

        textView1.background = ContextCompat.getDrawable(
            mContext,
            R.drawable.bg_capsule_green_fill_border_corner
        )

        // change unselected color
        textView2.setTextColor(
            ContextCompat.getColor(
                mContext,
                R.color.colorBlack
            )
        )

        textView2.background = ContextCompat.getDrawable(
            mContext,
            R.drawable.bg_capsule_gray_fill_border_corner
        )

        // change unselected color
        textView3.setTextColor(
            ContextCompat.getColor(
                mContext,
                R.color.colorBlack
            )
        )

        textView3.background = ContextCompat.getDrawable(
            mContext,
            R.drawable.bg_capsule_gray_fill_border_corner
        )
    }

    /**
     * Returns true only when both the house number and the street are non-empty. Because of
     * short-circuiting, the street is not checked when the house number is empty.
     */
    override fun checkValidation(): Boolean =
            !(Utils.isEditTextEmpty(tietAddAddressHouseNo, getString(R.string.err_field_required))
                    || Utils.isEditTextEmpty(tietAddAddressStreetName, getString(R.string.err_field_required)))

    private fun callApiAddAddress() {

        // For example, house number "12B" and street "Main Rd" give "12B, Main Rd". This
        // overwrites the thoroughfare taken from the Geocoder.
        street = "${tietAddAddressHouseNo.text}, ${tietAddAddressStreetName.text}"

        if (cbAddAddressDefault.isChecked){
            as_default = "2"
        }else{
            as_default = "1"
        }

        // Returning before showProgressBar means no spinner is left showing when the device is
        // offline.
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        // The request runs on the io scheduler and its result is handled on the main thread. Both
        // branches dispose the subscription and hide the progress bar before anything else.
        disposable = (
                ApiClient.getClient().saveaddressbook(
                        apiParameters.queryParams(),
                        apiParameters.saveaddressbook(
                                latitude.toString(),
                                longitude.toString(),
                                country_code,
                                address,
                                street,
                                city,
                                state,
                                postalCode,
                                location_name,
                                as_default
                        )
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { response ->
                                    disposable?.dispose()
                                    hideProgressBar()

                                    handleResponseAddAddress(response)
                                },
                                {
                                    disposable?.dispose()
                                    hideProgressBar()
                                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, it))
                                }
                        )
        )
    }

    /**
     * Success needs three things: an HTTP success, a non-null body and a status equal to
     * Constant.SUCCESS_RESPONSE_ONE. A null response or body shows no_response_from_server. A
     * non-success HTTP code shows something_went_wrong. Any other status shows the server's
     * message, and exceptions are only printed.
     */
    private fun handleResponseAddAddress(response: Response<CommonResponse<Any>>?) {
        try {
            response?.let {
                if (it.isSuccessful) {
                    val commonResponse = it.body()
                    commonResponse?.let { common ->
                        if (common.status == Constant.SUCCESS_RESPONSE_ONE) {
                            toast(common.message)
                            var intent= Intent()
                            // The caller can read this extra to know a new address was saved.
                            intent.putExtra("isNewAddressAdded",true)
                            setResult(Activity.RESULT_OK,intent)
                            finish()
                        } else {
                            AlertMessage.showMessage(mContext, common.message)
                        }

                    } ?: run {
                        AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    }
                } else {
                    AlertMessage.showMessage(mContext, R.string.something_went_wrong)
                }
            } ?: run {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
