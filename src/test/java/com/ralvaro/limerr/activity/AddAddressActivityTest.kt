package com.ralvaro.limerr.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.ralvaro.limerr.R
import com.ralvaro.limerr.utils.Constant
import kotlinx.android.synthetic.main.activity_add_address.*
import kotlinx.android.synthetic.main.activity_select_address.rvSelectAddress
import kotlinx.android.synthetic.main.activity_select_address.tvSelectAddressAdd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AddAddressActivityTest : OrderingTest() {

    private val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    @Test
    fun addressTypedWhileTheLocationIsAskedIsSaved() {
        val token = login("9400000401").token!!
        saveAddress(token, "12, Hill Rd")
        val book = Robolectric.buildActivity(SelectAddressActivity::class.java,
            Intent(app, SelectAddressActivity::class.java).putExtra("isFromNavDrawer", true)).setup().get()
        until { book.rvSelectAddress.childCount == 1 }
        book.tvSelectAddressAdd.performClick()
        val add = follow(book, AddAddressActivity::class.java)
        assertEquals(location.toList(), shadowOf(add).lastRequestedPermission.requestedPermissions.toList())

        add.btnAddAddressSubmit.performClick()
        assertEquals(app.getString(R.string.err_field_required), add.tietAddAddressHouseNo.error)
        add.tietAddAddressHouseNo.setText("7")
        add.btnAddAddressSubmit.performClick()
        assertEquals(app.getString(R.string.err_field_required), add.tietAddAddressStreetName.error)
        add.tietAddAddressStreetName.setText("Pali Hill")
        add.tvAddAddressWork.performClick()
        assertEquals(listOf(app.getColor(R.color.colorWhite), app.getColor(R.color.colorBlack)),
            listOf(add.tvAddAddressWork.currentTextColor, add.tvAddAddressHome.currentTextColor))
        add.cbAddAddressDefault.isChecked = true
        add.btnAddAddressSubmit.performClick()
        until { add.isFinishing }
        assertEquals("Address saved", toast())
        val saved = call("getAddressBookList", "user_token" to token)["data"].asJsonObject["data"].asJsonArray.map { it.asJsonObject }
        assertEquals(listOf("Home" to "1", "Work" to "2"), saved.map { it["location_name"].asString to it["as_default"].asString })
        assertEquals("7, Pali Hill", saved[1]["street"].asString)

        giveBack(add, book)
        until { book.rvSelectAddress.childCount == 2 }
        assertTrue(texts(book.rvSelectAddress).contains("7, Pali Hill, "))
    }

    @Test
    fun noLocationClosesTheScreen() {
        login("9400000402")
        val denied = Robolectric.buildActivity(AddAddressActivity::class.java).setup().get()
        denied.tvAddAddressAdd.performClick()
        assertEquals("com.google.android.libraries.places.AUTOCOMPLETE", shadowOf(denied).nextStartedActivityForResult.intent.action)
        denied.onRequestPermissionsResult(Constant.PERMISSION_REQUEST_LOCATION, location, intArrayOf(-1, -1))
        assertEquals(app.getString(R.string.location_permission_required), alert())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until { denied.isFinishing }

        shadowOf(app).grantPermissions(*location)
        val granted = Robolectric.buildActivity(AddAddressActivity::class.java).setup().get()
        until { granted.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(granted).resultCode)
    }
}
