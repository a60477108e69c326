/*
 * Runs a phone-number login screen that fetches a list of dialling codes, lets the user pick one
 * from a popup and then requests a one-time password for the typed number. On creation the codes
 * request starts at once. Its success handler fills two parallel lists and only then builds the
 * popup. The send-OTP button validates the number field first and opens the OTP screen when the
 * server reports success. Both requests keep their subscription in the inherited disposable field
 * and dispose it in whichever callback runs.
 */
package com.ralvaro.limerr.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListPopupWindow
import com.ralvaro.limerr.R
import com.ralvaro.limerr.adapter.PopUpAdapterString
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.model.MobileCodes
import com.ralvaro.limerr.model.common.CommonDataArray
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_login.*
import retrofit2.Response

class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * Codes as returned by the server, in the same order as stringArrayList, so a popup position
     * indexes both.
     */
    var mobileCodesArrayList: ArrayList<MobileCodes> = ArrayList()
    /**
     * Display strings for the popup, each code prefixed with "+", for example a code 44 becomes
     * "+44".
     */
    var stringArrayList: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initUI()
    }

    override fun initUI() {
        // Hardcoded default shown until the user picks an entry from the loaded list.
        tvLoginMobileCode.text = "+91"
        // The codes request starts before the click listeners are set, but its result arrives
        // asynchronously on the main thread.
        callApiMobileCodes()
        btnLoginSendOtp.setOnClickListener(this)
        tvLoginTOS.setOnClickListener(this)
        tvLoginPP.setOnClickListener(this)
        tvLoginRegister.setOnClickListener(this)
        tvLoginForgotPassword.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            btnLoginSendOtp -> {
                // A request is sent only when validation passes; the keyboard is hidden just
                // before it.
                if (checkValidation()) {
                    Utils.hideKeyboard(this)
                    callApiCustomerLoginSendOTP()
                }
            }
            tvLoginTOS->{
                Utils.openBrowserFromUrl(mContext, Constant.PRIVACY_POLICY_URL)
            }
            tvLoginPP->{
                Utils.openBrowserFromUrl(mContext, Constant.PRIVACY_POLICY_URL)
            }

            tvLoginRegister -> IntentActivity.startRegisterActivty(mContext)
            tvLoginForgotPassword -> IntentActivity.startForgotPasswordActivty(mContext)


        }
    }

    /**
     * Returns false as soon as the number field is empty, passing the error string to
     * Utils.isEditTextEmpty; no other checks are made.
     */
    override fun checkValidation(): Boolean {
        if (Utils.isEditTextEmpty(etLoginMobileNumber, getString(R.string.err_phone_number))) {
            return false
        }
        return true
    }

    /**
     * The code label and its arrow icon only get click listeners here, so the popup can open only
     * after a successful codes response.
     */
    private fun mobileCodesPopupWindow(arrayList: ArrayList<String>) {
        val listPopup = ListPopupWindow(
            mContext
        )
        listPopup.anchorView = tvLoginMobileCode
        listPopup.isModal=true
        listPopup.setAdapter(PopUpAdapterString(mContext, arrayList))
        listPopup.setContentWidth(300)

        // Reads the code from mobileCodesArrayList by position, for example position 1 of codes
        // [1, 44] sets "+44".
        listPopup.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            tvLoginMobileCode.text = "+" + mobileCodesArrayList[position].code
            listPopup.dismiss()
        })

        tvLoginMobileCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                listPopup.show()
            }
        })

        ivLoginMobileCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                listPopup.show()
            }
        })
    }

    private fun callApiMobileCodes() {
        // With no connection an alert is shown and no progress bar or request is started.
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        showProgressBar()

        disposable = ApiClient.getClient().getmobilecodelist(
            apiParameters.queryParams()
        ).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(Consumer { response: Response<CommonResponse<CommonDataArray<MobileCodes>>> ->
            disposable?.dispose()
            // The progress bar is hidden before the response is handled, whether the handler
            // succeeds or throws.
            hideProgressBar()
            handleResponseMobileCodes(response)
        },
            Consumer { e: Throwable ->
                disposable?.dispose()
                hideProgressBar()
                AlertMessage.showMessage(
                    mContext,
                    Utils.getErrorMessage(
                        mContext,
                        e
                    )
                )
            })
    }

    private fun handleResponseMobileCodes(response: Response<CommonResponse<CommonDataArray<MobileCodes>>>?) {
        try {
            // Order of checks: missing response, non-2xx status, missing body, then the server
            // status field; each failure shows its own message.
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }
            if (response.isSuccessful) {
                val body = response.body()
                if (body == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }
                if (body.status == Constant.SUCCESS_RESPONSE_ONE) {
                    // Both lists are cleared together so they stay the same length and order.
                    mobileCodesArrayList.clear()
                    stringArrayList.clear()
                    // A null data field throws here and ends in the catch below, which only logs
                    // it and shows no message.
                    mobileCodesArrayList.addAll(body.data!!.data)

                    mobileCodesArrayList.forEachIndexed { index, mobileCodes ->
                        stringArrayList.add("+" + mobileCodes.code)
                    }

                    // The adapter receives stringArrayList itself, and any earlier listeners on
                    // the code views are replaced.
                    mobileCodesPopupWindow(stringArrayList)

                } else {
                    AlertMessage.showMessage(mContext, body.message)
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            // Any exception in handling is logged only; the user sees no alert.
            e.printStackTrace()
        }
    }

    private fun callApiCustomerLoginSendOTP() {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        showProgressBar()

        // The request body is built from the number field's text alone.
        disposable = ApiClient.getClient().customerloginsendotp(
            apiParameters.queryParams(), apiParameters.customerloginsendotp(etLoginMobileNumber.text.toString())
        ).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(Consumer { response: Response<CommonResponse<Any>> ->
            disposable?.dispose()
            hideProgressBar()
            handleResponseCustomerLoginSendOTP(response)
        },
            Consumer { e: Throwable ->
                disposable?.dispose()
                hideProgressBar()
                AlertMessage.showMessage(
                    mContext,
                    Utils.getErrorMessage(
                        mContext,
                        e
                    )
                )
            })
    }

    /**
     * Follows the same check order as handleResponseMobileCodes.
     */
    private fun handleResponseCustomerLoginSendOTP(response: Response<CommonResponse<Any>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }
            if (response.isSuccessful) {
                val body = response.body()
                if (body == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }
                if (body.status == Constant.SUCCESS_RESPONSE_ONE) {
                    // Passes the same number text to the OTP screen; this screen stays in place.
                    IntentActivity.startOtpActivty(mContext, etLoginMobileNumber.text.toString())
                } else {
                    AlertMessage.showMessage(mContext, body.message)
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
