/*
 * Shows a profile passed in by the launching screen and lets the user replace the avatar and edit
 * the email, names and phone. Picking an image uploads the avatar at once as its own multipart
 * request. The text fields are sent separately, only when the submit button is tapped and
 * validation passes. Both requests run on the io scheduler, return to the main thread, hide the
 * progress bar and pass the retrofit Response to a handler. Each handler checks for a missing
 * response, HTTP failure, an empty body and then the status field. A successful text update stores
 * the names in preferences, broadcasts them locally and closes the screen.
 */
package com.ralvaro.limerr.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.textfield.TextInputEditText
import com.ralvaro.limerr.R
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.api.ApiParameters
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.customeviews.MyButton
import com.ralvaro.limerr.customeviews.MyImageView
import com.ralvaro.limerr.customeviews.MyTextView
import com.ralvaro.limerr.interfaces.ImagePickerCallback
import com.ralvaro.limerr.model.Profile
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.ImagePicker
import com.ralvaro.limerr.utils.PreferenceManager
import com.ralvaro.limerr.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response

class EditProfileActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from the "profile" extra in onCreate; the cast there throws if the extra is missing or
     * of another type, so every launcher must supply it before initUI reads its fields.
     */
    lateinit var profile: Profile

    /**
     * Set only when the picker succeeds, and read later by handleResponseUploadProfile to redraw
     * the avatar from this local file once the server accepts it.
     */
    var profileFile: File? = null

    /**
     * Kept as a field because the picked image arrives later through onActivityResult, which must
     * forward it to this same instance.
     */
    var imagePicker: ImagePicker? = null

    /**
     * Method Call When Activity Created
     * @param savedInstanceState -> instance
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)

        // Must run before initUI, which reads the profile's fields to prefill the form.
        this.profile = intent.getSerializableExtra("profile") as Profile
        initUI()
    }

    /**
     * Method to Init UI
     */
    override fun initUI() {
        findViewById<MyTextView>(R.id.tvToolbar).text = getString(R.string.edit_profile)
        Utils.loadPicture(mContext, profile.avatar, R.drawable.img_placeholder, findViewById<CircleImageView>(R.id.civEditProfile))

        findViewById<TextInputEditText>(R.id.tietEditProfileEmail).setText(profile.email_address)
        findViewById<TextInputEditText>(R.id.tietEditProfileFirstName).setText(profile.first_name)
        findViewById<TextInputEditText>(R.id.tietEditProfileLastName).setText(profile.last_name)
        findViewById<TextInputEditText>(R.id.tietEditProfilePhone).setText(profile.contact_phone)

        findViewById<MyImageView>(R.id.ivToolbar).setOnClickListener(this)
        findViewById<CircleImageView>(R.id.civEditProfile).setOnClickListener(this)
        findViewById<MyButton>(R.id.tvEditProfileSubmit).setOnClickListener(this)
    }

    /**
     * Method to Check OnClick Event
     * @param v -> Current View
     */
    override fun onClick(v: View?) {
        // Compares the clicked view against a fresh lookup of each id; a view matching none of
        // them does nothing.
        when(v) {
            findViewById<MyImageView>(R.id.ivToolbar) -> finish()
            findViewById<CircleImageView>(R.id.civEditProfile) -> {
                // Runtime permissions exist only from API 23. The picker opens only once storage
                // and camera access are already granted. Otherwise the request is made and the
                // user has to tap again. Older versions grant them at install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkStorageAndCameraPermission())
                        requestStorageAndCameraPermission()
                    else {
                        photoSelection()
                    }
                } else photoSelection()
            }
            // Only a valid form reaches the network; checkValidation shows the first failing
            // field's error itself.
            findViewById<MyButton>(R.id.tvEditProfileSubmit) -> {
                if (checkValidation())
                    callApiUpdateProfile()
            }
        }
    }

    /**
     * Method to Select Image From Gallery/Camera
     */
    private fun photoSelection() {
        // A new picker replaces any earlier one on every avatar tap, so only the latest pick is
        // delivered to this callback.
        imagePicker = ImagePicker(this@EditProfileActivity)
        imagePicker?.forceUniqueName(true)
        imagePicker?.setResultCallback(object: ImagePickerCallback {
            override fun onImagePickSuccess(imageFile: File) {
                // Stored before the upload starts so the success handler can show exactly this
                // file.
                profileFile = imageFile
                callApiUploadProfile(imageFile)
            }

            override fun onImagePickFail(message: String?) {
                AlertMessage.showMessage(mContext, message!!)
            }

        })?.start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker receives the camera or gallery result only through this forward, so without
        // it the pick callback would not run.
        imagePicker?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Method to Check Validation
     * @return validation status
     */
    override fun checkValidation(): Boolean {
        // Checks run top to bottom and stop at the first failure, so only one error shows at a
        // time; an empty email reports err_email and never reaches the format check. The phone is
        // not checked and may be empty.
        return when {
            Utils.isEditTextEmpty(findViewById<TextInputEditText>(R.id.tietEditProfileEmail), getString(R.string.err_email)) -> false
            Utils.isEmailInvalid(findViewById<TextInputEditText>(R.id.tietEditProfileEmail), getString(R.string.err_email_invalid)) -> false
            Utils.isEditTextEmpty(findViewById<TextInputEditText>(R.id.tietEditProfileFirstName), getString(R.string.err_first_name)) -> false
            Utils.isEditTextEmpty(findViewById<TextInputEditText>(R.id.tietEditProfileLastName), getString(R.string.err_last_name)) -> false
            else -> true
        }
    }

    /**
     * Method to Call API For Upload Profile Image
     * @param imageFile -> current image
     */
    @SuppressLint("CheckResult")
    private fun callApiUploadProfile(imageFile: File) {
        // Each text value becomes its own multipart part; all parts are built before the
        // connectivity check below.
        val rbMerchantKey = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), ApiParameters(mContext).API_KEY_VALUE)
        val rbMerchantId = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), ApiParameters(mContext).MERCHANT_ID)
        val rbUserToken = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), ApiParameters(mContext).USER_TOKEN!!)
        val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), imageFile)
        // The image is sent under the form field "file" with its name on disk.
        val photoFile = MultipartBody.Part.createFormData("file", imageFile.name, requestFile)

        // Checked before the progress bar is shown, so an offline user gets a message and no
        // spinner is left running.
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        // Stored in BaseActivity's shared disposable; each callback disposes it once a result has
        // arrived.
        disposable = ApiClient.getClient().uploadprofile(rbMerchantKey, rbMerchantId, rbUserToken, photoFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    disposable?.dispose()
                    hideProgressBar()
                    handleResponseUploadProfile(it)
                }, {
                    disposable?.dispose()
                    hideProgressBar()
                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, it))
                })
    }

    /**
     * Method to Handle Upload Profile API Response
     * @param response -> API response
     */
    private fun handleResponseUploadProfile(response: Response<CommonResponse<Any>>?) {
        // Any exception while handling is caught and only logged, so the user sees no message in
        // that case.
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            // isSuccessful means an HTTP code from 200 to 299; any other code gets a generic
            // message and its error body is not read.
            if (response.isSuccessful) {
                val uploadProfileResponse = response.body()

                if (uploadProfileResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }

                // A 2xx reply can still carry a failure status; only Constant.SUCCESS_RESPONSE_ONE
                // counts as success, otherwise the server's own message is shown.
                if (uploadProfileResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                    // The avatar is redrawn from the local file rather than fetched again, so it
                    // changes only after the server accepts the upload.
                    Utils.loadFile(mContext, profileFile!!, findViewById<CircleImageView>(R.id.civEditProfile))
                    this@EditProfileActivity.toast(uploadProfileResponse.message)
                } else {
                    AlertMessage.showMessage(mContext, uploadProfileResponse.message)
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Method to Call API For Update Profile Information
     */
    @SuppressLint("CheckResult")
    private fun callApiUpdateProfile() {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        // Field values are read at call time, after validation, and sent along with the shared
        // query parameters from apiParameters.
        disposable = ApiClient.getClient().updateprofile(apiParameters.queryParams(), apiParameters.updateprofile(findViewById<TextInputEditText>(R.id.tietEditProfileEmail).text.toString(),
                findViewById<TextInputEditText>(R.id.tietEditProfileFirstName).text.toString(), findViewById<TextInputEditText>(R.id.tietEditProfileLastName).text.toString(),
                findViewById<TextInputEditText>(R.id.tietEditProfilePhone).text.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    disposable?.dispose()
                    hideProgressBar()
                    handleResponseUpdateProfile(it)
                }, {
                    disposable?.dispose()
                    hideProgressBar()
                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, it))
                })
    }

    /**
     * Method to Handle Update Profile API Response
     * @param response -> API response
     */
    private fun handleResponseUpdateProfile(response: Response<CommonResponse<Any>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                val updateProfileResponse = response.body()

                if (updateProfileResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }

                // On success the broadcast goes out first so listeners get the new names, then the
                // toast shows and finish closes the screen.
                if (updateProfileResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                    sendLocalBroadcast()
                    this@EditProfileActivity.toast(updateProfileResponse.message)
                    finish()
                } else {
                    AlertMessage.showMessage(mContext, updateProfileResponse.message)
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Method to Send Broadcast
     */
    private fun sendLocalBroadcast() {
        // Names are read again from the fields, since the reply is used only for its status and
        // message.
        val firstName = findViewById<TextInputEditText>(R.id.tietEditProfileFirstName).text.toString()
        val lastName = findViewById<TextInputEditText>(R.id.tietEditProfileLastName).text.toString()
        // Saved under PREF_USER_DATA so screens that load later see the new names, while the
        // broadcast below reaches those already running.
        preferenceManager.setStringPreference(PreferenceManager.PREF_USER_DATA, PreferenceManager.USER_FIRST_NAME, firstName)
        preferenceManager.setStringPreference(PreferenceManager.PREF_USER_DATA, PreferenceManager.USER_LAST_NAME, lastName)

        val intent = Intent(Constant.USERDATA)
        intent.putExtra("first_name", firstName)
        intent.putExtra("last_name", lastName)

        // The local broadcast stays within this app; receivers registered for Constant.USERDATA
        // get the first_name and last_name extras.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
    }
}
