/*
 * Drives AddAddressActivity under Robolectric with Geocoder replaced by DeviceGeocoder, whose
 * static places list each test fills before the screen asks for an address. Location fixes are
 * pushed through the shadow LocationManager, and the result is read back through shown and the
 * map's last marker. The first test goes from the address book to saving an address, then checks
 * the saved row at the stub server and the cart's use of it. The second feeds a place search
 * result back to the screen. The third covers refused permission and location switched off, and
 * each of these must end with the screen finishing.
 */
package com.ralvaro.limerr.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.ralvaro.limerr.R
import com.ralvaro.limerr.utils.Constant
import kotlinx.android.synthetic.main.activity_add_address.*
import kotlinx.android.synthetic.main.activity_cart.tvCartAddress
import kotlinx.android.synthetic.main.activity_cart.tvCartProceedToPay
import kotlinx.android.synthetic.main.activity_select_address.rvSelectAddress
import kotlinx.android.synthetic.main.activity_select_address.tvSelectAddressAdd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.util.Locale
import kotlin.math.abs

/** The device's geocoder in these tests: the nearest of [places] for a point, the one of that name for a search. */
@Implements(Geocoder::class)
class DeviceGeocoder {
    /**
     * places is static, so it carries over between tests in the run; every test here that needs
     * lookups assigns it first.
     */
    companion object {
        var places = listOf<Address>()
    }

    /**
     * Ranks places by the summed latitude and longitude differences in degrees. For Bandra's own
     * point, Linking Rd scores 0 and Juhu Beach 0.0391 + 0.0029 = 0.042, so a fix at Bandra yields
     * Linking Rd first. An empty places list gives an empty result.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        places.sortedBy { abs(it.latitude - latitude) + abs(it.longitude - longitude) }.take(maxResults)

    /**
     * Matches featureName exactly, so search text that is not a feature name returns an empty
     * list.
     */
    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int): List<Address> =
        places.filter { it.featureName == locationName }.take(maxResults)
}

/**
 * Listing the shadow here is what routes this class's Geocoder calls to DeviceGeocoder.
 */
@Config(shadows = [DeviceGeocoder::class])
class AddAddressActivityTest : OrderingTest() {

    /**
     * Both location permissions, in the order the screen is expected to request them; the third
     * test compares against this order.
     */
    private val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    private val bandra = place("Linking Rd", "Linking Rd, Bandra West, Mumbai 400050", 19.0597, 72.8296)
    private val juhu = place("Juhu Beach", "Juhu Tara Rd, Juhu, Mumbai 400049", 19.0988, 72.8267)

    /**
     * thoroughfare is the address line up to its first comma, for example "Linking Rd" from
     * "Linking Rd, Bandra West, Mumbai 400050"; a line with no comma becomes the whole
     * thoroughfare.
     */
    private fun place(name: String, line: String, lat: Double, lng: Double) = Address(Locale.US).apply {
        featureName = name
        setAddressLine(0, line)
        thoroughfare = line.substringBefore(",")
        countryCode = "IN"
        latitude = lat
        longitude = lng
    }

    /** A fix given to the device, as its GPS would. */
    private fun fix(at: Address) = shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
        Location(LocationManager.GPS_PROVIDER).apply { latitude = at.latitude; longitude = at.longitude; time = System.currentTimeMillis() })

    /**
     * The two values the screen shows: the full address line and the street field. The tests
     * compare them with a place's address line and thoroughfare.
     */
    private fun shown(add: AddAddressActivity) = add.tvAddAddress.text.toString() to add.tietAddAddressStreetName.text.toString()

    @Test
    fun aFixOpensTheScreenThereAndTheAddressIsSavedWithIt() {
        val token = readyCart("9400000401")
        DeviceGeocoder.places = listOf(bandra, juhu)
        shadowOf(app).grantPermissions(*location)
        val book = Robolectric.buildActivity(SelectAddressActivity::class.java,
            Intent(app, SelectAddressActivity::class.java).putExtra("isFromNavDrawer", true)).setup().get()
        // The address book's one existing row must have loaded before Add is tapped.
        until { book.rvSelectAddress.childCount == 1 }
        book.tvSelectAddressAdd.performClick()
        val add = follow(book, AddAddressActivity::class.java)
        // The location helper's progress dialog showing means the screen is waiting for a fix, so
        // the submits below happen before any fix arrives.
        until { add.continuousLocationHelper!!.progressDialog.isShowing }

        // With no fix and no input, submit flags the house number first. Once that is filled, it
        // flags the street name, which only the fix fills in.
        add.btnAddAddressSubmit.performClick()
        assertEquals(app.getString(R.string.err_field_required), add.tietAddAddressHouseNo.error)
        add.tietAddAddressHouseNo.setText("7")
        add.btnAddAddressSubmit.performClick()
        assertEquals(app.getString(R.string.err_field_required), add.tietAddAddressStreetName.error)
        fix(bandra)
        until { shown(add) == ("Linking Rd, Bandra West, Mumbai 400050" to "Linking Rd") }
        assertEquals(LatLng(19.0597, 72.8296), add.googleMap!!.markers.last().position)
        // Choosing Work turns its text white and Home's text black.
        add.tvAddAddressWork.performClick()
        assertEquals(listOf(app.getColor(R.color.colorWhite), app.getColor(R.color.colorBlack)),
            listOf(add.tvAddAddressWork.currentTextColor, add.tvAddAddressHome.currentTextColor))
        add.cbAddAddressDefault.isChecked = true
        add.btnAddAddressSubmit.performClick()
        until { add.isFinishing }
        assertEquals("Address saved", toast())
        // Rows come back with the address already in the book at index 0 and the one just saved at
        // index 1, hence saved[1] below.
        val saved = call("getAddressBookList", "user_token" to token)["data"].asJsonObject["data"].asJsonArray.map { it.asJsonObject }
        assertEquals(listOf("Home" to "1", "Work" to "2"), saved.map { it["location_name"].asString to it["as_default"].asString })
        // The saved street joins house number and street field as "7, Linking Rd", and the
        // coordinates are those of the fix.
        assertEquals(listOf("7, Linking Rd", "19.0597", "72.8296"), listOf("street", "latitude", "longitude").map { saved[1][it].asString })

        // the cart delivers there: its distance check passes from this point and payment opens with it
        val cart = openCart()
        // The cart's address text is the saved street followed by the address line, which shows
        // the cart picked up the new default.
        until { cart.tvCartAddress.text.toString() == "7, Linking Rd, Linking Rd, Bandra West, Mumbai 400050" }
        cart.tvCartProceedToPay.performClick()
        until { shadowOf(cart).peekNextStartedActivity() != null }
        assertEquals(saved[1]["id"].asString, shadowOf(cart).nextStartedActivity.getStringExtra("selectedAddressId"))
    }

    @Test
    fun aPlaceSearchedMovesTheAddressThere() {
        login("9400000403")
        DeviceGeocoder.places = listOf(bandra, juhu)
        shadowOf(app).grantPermissions(*location)
        fix(bandra)
        val add = Robolectric.buildActivity(AddAddressActivity::class.java).setup().get()
        // The fix is simulated before the screen is built, so waiting for the street field is
        // enough here.
        until { shown(add).second == "Linking Rd" }
        add.tvAddAddressAdd.performClick()
        val search = follow(add, AutocompleteActivity::class.java)
        // The search screen's query field is taken as the first child of its content view.
        val query = search.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as EditText
        query.setText("Juhu Beach")
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(search.isFinishing)
        // giveBack hands the search screen's result to add; after that, the text and the marker
        // are expected to be Juhu's.
        giveBack(search, add)
        assertEquals("Juhu Tara Rd, Juhu, Mumbai 400049" to "Juhu Tara Rd", shown(add))
        assertEquals(LatLng(19.0988, 72.8267), add.googleMap!!.markers.last().position)
    }

    @Test
    fun deniedOrSwitchedOffLocationClosesTheScreen() {
        login("9400000402")
        val denied = Robolectric.buildActivity(AddAddressActivity::class.java).setup().get()
        assertEquals(location.toList(), shadowOf(denied).lastRequestedPermission.requestedPermissions.toList())
        // -1 is PackageManager.PERMISSION_DENIED, given for both permissions.
        denied.onRequestPermissionsResult(Constant.PERMISSION_REQUEST_LOCATION, location, intArrayOf(-1, -1))
        assertEquals(app.getString(R.string.location_permission_required), alert())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { denied.isFinishing }

        shadowOf(app).grantPermissions(*location)
        // Permissions are granted but location is off, so the screen is expected to open the
        // system location settings for a result.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        val off = Robolectric.buildActivity(AddAddressActivity::class.java).setup().get()
        until { shadowOf(off).peekNextStartedActivityForResult() != null }
        val settings = shadowOf(off).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.action)
        // Coming back cancelled from settings must close the screen.
        shadowOf(off).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        until { off.isFinishing }
    }
}
