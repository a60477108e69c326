/*
 * Tests EditProfileActivity: editing names from the profile, picking an avatar from the gallery,
 * the order of field checks with an email already in use, and asking again for a refused
 * permission. Accounts come from OTP login at the stub server. serverProfile reads back what the
 * server stored, using the token that login left in preferences. openEdit opens the editor from
 * the profile with a real profile, while emptyEdit passes a Profile of six empty strings so that
 * every field check can be reached.
 */
package com.ralvaro.limerr.activity

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import com.ralvaro.limerr.toast
import com.ralvaro.limerr.model.Profile
import com.ralvaro.limerr.utils.PreferenceManager
import kotlinx.android.synthetic.main.activity_edit_profile.*
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL

class EditProfileActivityTest : AppTest() {

    /**
     * Also returns the MainActivity, so a test can check the drawer after saving.
     */
    private fun openEdit(mobile: String, first: String, last: String): Pair<MainActivity, EditProfileActivity> {
        val main = openProfile(mobile, first, last)
        main.findViewById<View>(R.id.ivFragToolbarProfileEdit).performClick()
        return main to follow(main, EditProfileActivity::class.java)
    }

    private fun emptyEdit() = Robolectric.buildActivity(EditProfileActivity::class.java,
        Intent(app, EditProfileActivity::class.java).putExtra("profile", Profile("", "", "", "", "", ""))).setup().get()

    /**
     * Needs the token stored by login; the !! fails at once if no user is logged in.
     */
    private fun serverProfile() = call("GetProfile", "user_token" to PreferenceManager(app).getUserToken(PreferenceManager.PREF_USER_DATA)!!)
        .getAsJsonObject("data").getAsJsonObject("data")

    @Test
    fun savedNamesReachTheServerAndTheDrawer() {
        val (main, edit) = openEdit("9200000041", "Lena", "Roy")
        assertEquals("lena@example.com", edit.tietEditProfileEmail.text.toString())
        edit.tietEditProfileFirstName.setText("Lina")
        edit.tietEditProfileLastName.setText("Ray")
        edit.tvEditProfileSubmit.performClick()
        toast("Your profile was updated")
        assertTrue(edit.isFinishing)
        assertEquals("Lina Ray", serverProfile()["full_name"].asString)
        // The drawer of the MainActivity that opened the editor must show the new name once the
        // edit finishes.
        assertEquals("Lina Ray", main.findViewById<TextView>(R.id.tvNavDrawerUsername).text.toString())
    }

    @Test
    fun avatarPickedFromTheGalleryIsUploadedAndShown() {
        val (_, edit) = openEdit("9200000042", "Omar", "Ali")
        edit.civEditProfile.performClick()
        // The first tap only requests four permissions. READ_PHONE_STATE is left ungranted below,
        // and the second tap still opens the chooser.
        assertEquals(listOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA, READ_PHONE_STATE),
            shadowOf(edit).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
        edit.civEditProfile.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        val pick = shadowOf(edit).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // The launcher icon serves as the picture. Its bytes are registered under a content URI so
        // the screen reads them as if the gallery had returned them.
        val photo = File("src/main/res/mipmap/ic_launcher.png").readBytes()
        val uri = Uri.parse("content://gallery/photo/1")
        shadowOf(edit.contentResolver).registerInputStream(uri, photo.inputStream())
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        toast("Your picture was updated")
        // The avatar URL the server reports must give back the uploaded bytes exactly.
        assertArrayEquals(photo, URL(serverProfile()["avatar"].asString).readBytes())
    }

    @Test
    fun fieldsAreCheckedInOrderAndATakenEmailIsRefused() {
        call("UpdateProfile", "user_token" to login("9200000043").token, "email_address" to "taken@example.com",
            "first_name" to "Ann", "last_name" to "Lee")
        login("9200000044")
        val edit = emptyEdit()
        val steps = listOf(
            Triple(edit.tietEditProfileEmail, "sam@x", R.string.err_email),
            Triple(edit.tietEditProfileEmail, "taken@example.com", R.string.err_email_invalid),
            Triple(edit.tietEditProfileFirstName, "Sam", R.string.err_first_name),
            Triple(edit.tietEditProfileLastName, "Lee", R.string.err_last_name))
        // Each submit flags one problem in turn: empty email, malformed "sam@x", empty first name,
        // empty last name. The loop then fixes that field.
        for ((field, text, error) in steps) {
            edit.tvEditProfileSubmit.performClick()
            assertEquals(edit.getString(error), field.error)
            field.setText(text)
        }
        edit.tvEditProfileSubmit.performClick()
        // Every check on the device passes now, so the taken email is refused only by the server.
        until { alert() == "This email address is used by another account" }
    }

    @Test
    fun aRefusedPermissionIsAskedForAgainWithAReason() {
        val edit = emptyEdit()
        edit.civEditProfile.performClick()
        val asked = shadowOf(edit).lastRequestedPermission
        // All four permissions granted (0) must bring up no prompt.
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0, 0, 0, 0))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)
        // Camera denied (-1) while its rationale should be shown brings up the explanation prompt.
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0, 0, -1, 0))
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("You need to allow access to both the permissions", shadowOf(prompt).message)
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // passTime(0) runs what the button posted to the main looper, so the new request exists
        // before it is read.
        passTime(0)
        // The repeated request asks for three permissions and leaves out READ_PHONE_STATE.
        assertEquals(listOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA),
            shadowOf(edit).lastRequestedPermission.requestedPermissions.toList())
    }
}
