/*
 * Runs the registration screen. On start it fills in a default dialling code from the network
 * country and downloads the list of mobile codes; once that list arrives, a popup picker is
 * attached to the code label and its icon. The register button runs the field checks in a fixed
 * order and only then posts the form, sending the shown code text joined straight to the typed
 * digits. A reply carrying a "data" object opens the OTP screen with the returned phone, and any
 * other outcome shows a message. Both requests share one disposable field and the progress bar,
 * and their results are handled on the main thread.
 */
package com.ralvaro.limerr.activity

import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import android.widget.AdapterView
import android.widget.ListPopupWindow

import com.ralvaro.limerr.R
import com.ralvaro.limerr.adapter.PopUpAdapterString
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.model.MobileCodes
import com.ralvaro.limerr.model.Register
import com.ralvaro.limerr.model.common.CommonDataArray
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.Iso2Phone
import com.ralvaro.limerr.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_register.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Response

class RegisterAcitivty : BaseActivity(), View.OnClickListener {

    /**
     * These are parallel lists: entry i of stringArrayList is "+" followed by
     * mobileCodesArrayList[i].code, so one popup position indexes both. handleResponseMobileCodes
     * refills them together.
     */
    var mobileCodesArrayList = ArrayList<MobileCodes>()
    var stringArrayList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        initUI()
    }

    /**
     * The label gets a default value before the code list loads. The picker only becomes clickable
     * after callApiMobileCodes succeeds, because its click listeners are attached in
     * mobileCodesPopupWindow.
     */
    override fun initUI() {
        // Preselect the dialling code of the network's country
        val tm = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        val countryCodeValue = tm.networkCountryIso
        tvRegisterMobileCode.text = "+"+Iso2Phone.getPhone(countryCodeValue)
        callApiMobileCodes()
        ivRegisterBack.setOnClickListener(this)
        btnRegister.setOnClickListener(this)
        cvRegisterLogin.setOnClickListener(this)
    }

    /**
     * Matches the clicked view by identity against the three views registered in initUI and
     * ignores any other view.
     */
    override fun onClick(v: View?) {
        if (v == ivRegisterBack) {
            finish()
        } else if (v == btnRegister) {
            if (checkValidation()) {
                callApiRegister()
            }
        } else if (v == cvRegisterLogin) {
            IntentActivity.startLoginActivty(this)
            // finishAffinity also closes the activities below this one in the task, so pressing
            // back from the login screen does not come back here.
            finishAffinity()
        }
    }

    /**
     * A new popup is built on each successful fetch. Attaching listeners again replaces the
     * earlier ones, so only the latest popup opens. The item handler reads mobileCodesArrayList by
     * position, which depends on it staying in the same order as arrayList.
     */
    private fun mobileCodesPopupWindow(arrayList: ArrayList<String>) {
        val listPopup = ListPopupWindow(mContext)
        listPopup.anchorView = tvRegisterMobileCode
        listPopup.isModal = true
        listPopup.setAdapter(PopUpAdapterString(mContext, arrayList))
        listPopup.setContentWidth(300)
        listPopup.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                tvRegisterMobileCode.text = "+" + mobileCodesArrayList[position].code
                listPopup.dismiss()
            }
        })
        tvRegisterMobileCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listPopup.show()
            }
        })
        ivRegisterMobileCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listPopup.show()
            }
        })
    }

    /**
     * The checks stop at the first failure, in this order: first name, phone empty, phone format,
     * email empty, email format, password, confirmation, match. A Utils helper returning true
     * means that field failed, and the helper receives the error text to report.
     */
    override fun checkValidation(): Boolean {
        val password = etRegisterPassword.text.toString().trim()
        val confirmPassword = etRegisterConfirmPassword.text.toString().trim()
        if (Utils.isEditTextEmpty(etRegisterFirstName, getString(R.string.err_first_name))) {
            return false
        } else if (Utils.isEditTextEmpty(etRegisterPhone, getString(R.string.err_phone_number))) {
            return false
        } else if (Utils.isPhoneInvalid(etRegisterPhone, getString(R.string.err_valid_phone_number))) {
            return false
        } else if (Utils.isEditTextEmpty(etRegisterEmail, getString(R.string.err_email))) {
            return false
        } else if (Utils.isEmailInvalid(etRegisterEmail, getString(R.string.err_email_invalid))) {
            return false
        } else if (Utils.isEditTextEmpty(etRegisterPassword, getString(R.string.err_password))) {
            return false
        } else if (Utils.isEditTextEmpty(etRegisterConfirmPassword, getString(R.string.err_cpassword))) {
            return false
        } else if (password != confirmPassword) {
            Utils.showToast(this, getString(R.string.err_passowrd_validation))
            return false
        }
        return true
    }

    private fun callApiMobileCodes() {
        // When offline, no request is made and no popup is attached, so the label keeps its
        // default code and cannot be changed.
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        // The request runs on the io scheduler and its callbacks run on the main thread, where
        // views can be updated. Each callback disposes the subscription and hides the progress bar
        // before handling the result.
        disposable = ApiClient.getClient().getmobilecodelist(apiParameters.queryParams())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    disposable?.dispose()
                    hideProgressBar()
                    handleResponseMobileCodes(response)
                },
                { error ->
                    disposable?.dispose()
                    hideProgressBar()
                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, error))
                }
            )
    }

    private fun handleResponseMobileCodes(response: Response<CommonResponse<CommonDataArray<MobileCodes>>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }
            if (response.isSuccessful) {
                val mResponse = response.body()
                if (mResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }
                if (mResponse.status.equals(Constant.SUCCESS_RESPONSE_ONE)) {
                    // Both lists are cleared first so that a repeated fetch does not add duplicate
                    // entries. If data is null, the !! throws; the catch below only prints it and
                    // no message is shown.
                    mobileCodesArrayList.clear()
                    stringArrayList.clear()
                    mobileCodesArrayList.addAll(mResponse.data!!.data)
                    for (code in mobileCodesArrayList) {
                        stringArrayList.add("+"+code.code)
                    }
                    mobileCodesPopupWindow(stringArrayList)
                } else {
                    AlertMessage.showMessage(mContext, mResponse.message)
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun callApiRegister() {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        // The phone value is the label text followed by the input. For example, label "+44" and
        // input "7700" give "+447700". The second argument to register is always an empty string.
        disposable = ApiClient.getClient().register(
            apiParameters.queryParams(),
            apiParameters.register(
                etRegisterFirstName.text.toString(),
                "",
                etRegisterEmail.text.toString(),
                "${tvRegisterMobileCode.text}${etRegisterPhone.text}",
                etRegisterPassword.text.toString(),
                etRegisterConfirmPassword.text.toString()
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    disposable?.dispose()
                    hideProgressBar()
                    handleResponseRegister(response)
                },
                { error ->
                    disposable?.dispose()
                    hideProgressBar()
                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, error))
                }
            )
    }

    private fun handleResponseRegister(response: Response<ResponseBody>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }
            if (response.isSuccessful) {
                // string() reads the whole body as text. A body that is not JSON makes the
                // JSONObject constructor throw, and the catch at the end handles it.
                val json = response.body()?.string()
                if (json == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }
                val jsonObject = JSONObject(json)
                // A "data" that is missing, null or not an object is treated as a rejected
                // registration and shows the server's message.
                if (jsonObject.optJSONObject("data") == null) {
                    val message = jsonObject.optString("message")
                    AlertMessage.showMessage(mContext, message)
                } else {
                    val jsonDataObject = jsonObject.optJSONObject("data")
                    // optString returns "" for a missing key rather than null, and this branch
                    // runs only when "data" is an object. So the !! calls below see non-null
                    // values.
                    val nextStep = jsonDataObject?.optString("next_step")
                    val customerToken = jsonDataObject?.optString("customer_token")
                    val contactPhone = jsonDataObject?.optString("contact_phone")
                    val emailAddress = jsonDataObject?.optString("email_address")
                    val register = Register(
                        nextStep!!,
                        customerToken!!,
                        contactPhone!!,
                        emailAddress!!
                    )
                    // Of the parsed fields, only contact_phone is used. The OTP screen gets the
                    // phone exactly as the server returned it, not as the user typed it.
                    IntentActivity.startOtpActivty(mContext, register.contact_phone)
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            // Any exception here is only logged. The progress bar was already hidden by the
            // subscriber, so the screen stays usable but gives no feedback.
            e.printStackTrace()
        }
    }

}
