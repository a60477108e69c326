/*
 * Lets a user type a one-time code sent to their mobile number, check it with the server and, on
 * success, log them in. The number comes from the launching intent, and an FCM push token is
 * fetched in the background so it can be sent with the code. Six one-character fields move focus
 * forward as each is filled and back as each is cleared. Submit checks that every field is filled,
 * joins them, posts the code with the number and token, and saves the returned user to preferences
 * before opening the main screen. Resend asks for a new code for the same number.
 */
package com.ralvaro.limerr.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.ralvaro.limerr.R
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.interfaces.FirebaseTokenCallback
import com.ralvaro.limerr.model.UserData
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.PreferenceManager
import com.ralvaro.limerr.utils.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_otp_activty.*
import retrofit2.Response

class OtpActivty : BaseActivity(), View.OnClickListener {
    /**
     * Read from the "user_mobile" intent extra in onCreate; the !! there throws if the extra is
     * missing. Both the verify call and the resend call send it.
     */
    lateinit var user_mobile: String
    /**
     * Stays empty until the token callback fires. If the user submits before then, or the lookup
     * fails, verify sends an empty token.
     */
    var push_token: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp_activty)
        // This must be assigned before initUI wires the clicks, because reading a lateinit before
        // assignment throws.
        this.user_mobile = intent.getStringExtra("user_mobile")!!
        initUI()

        // The lookup runs asynchronously and its failure is ignored, so verification never waits
        // for a token.
        Utils.checkForFirebaseToken(
            mContext,
            object : FirebaseTokenCallback {
                override fun onFCMTokenFound(token: String) {
                    push_token = token
                }

                override fun onFCMTokenFail(reason: String) {
                }
            })
    }

    override fun initUI() {

        setTextWatcher()
        ivOtpBack.setOnClickListener(this)
        btnOtpSubmit.setOnClickListener(this)
        tvOtpResendCode.setOnClickListener(this)
    }

    /**
     * Views are compared by reference; a click from any other view does nothing.
     */
    override fun onClick(v: View?) {
        if (v == ivOtpBack) {
            finish()
        } else if (v == btnOtpSubmit) {
            // checkValidation runs first, so the keyboard is hidden and the request sent only when
            // all six fields are filled.
            if (checkValidation()) {
                Utils.hideKeyboard(this)
                callApiVerifyOTP()
            }
        } else if (v == tvOtpResendCode) {
            callApiResendOTP()
        }

    }

    /**
     * Each field moves focus to the next field when it holds exactly one character. It moves focus
     * to the previous field when it becomes empty, and otherwise keeps focus. The first field has
     * no previous field and the last has no next one, so their rules are shorter.
     */
    fun setTextWatcher() {
        etOTPNumber1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Typing "4" into field 1 gives length 1, so focus jumps to field 2. Deleting it
                // gives length 0, and focus stays on field 1 because there is nothing before it.
                if (etOTPNumber1.text.toString().length == 1) {
                    etOTPNumber2.requestFocus()
                } else {
                    etOTPNumber1.requestFocus()
                }
            }
        })
        etOTPNumber2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (etOTPNumber2.text.toString().length == 1) {
                    etOTPNumber3.requestFocus()
                } else if (etOTPNumber2.getText().toString().length == 0) {
                    etOTPNumber1.requestFocus()
                } else {
                    etOTPNumber2.requestFocus()
                }
            }
        })
        etOTPNumber3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (etOTPNumber3.getText().toString().length == 1) {
                    etOTPNumber4.requestFocus()
                } else if (etOTPNumber3.getText().toString().length == 0) {
                    etOTPNumber2.requestFocus()
                } else {
                    etOTPNumber3.requestFocus()
                }
            }
        })
        etOTPNumber4.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (etOTPNumber4.getText().toString().length == 1) {
                    etOTPNumber5.requestFocus()
                } else if (etOTPNumber4.getText().toString().length == 0) {
                    etOTPNumber3.requestFocus()
                } else {
                    etOTPNumber4.requestFocus()
                }
            }
        })
        etOTPNumber5.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (etOTPNumber5.getText().toString().length == 1) {
                    etOTPNumber6.requestFocus()
                } else if (etOTPNumber5.getText().toString().length == 0) {
                    etOTPNumber4.requestFocus()
                } else {
                    etOTPNumber5.requestFocus()
                }
            }
        })
        etOTPNumber6.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // As the last field, it never advances. Any content keeps focus here, and clearing
                // it returns focus to field 5.
                if (etOTPNumber6.getText().toString().length == 0) {
                    etOTPNumber5.requestFocus()
                } else {
                    etOTPNumber6.requestFocus()
                }
            }
        })
    }

    /**
     * Returns true only if none of the six fields is empty. The || chain stops at the first empty
     * field, so later fields are not checked on that pass.
     */
    override fun checkValidation(): Boolean {
        return !(Utils.isEditTextEmpty(etOTPNumber1, getString(R.string.err_otp)) ||
                Utils.isEditTextEmpty(etOTPNumber2, getString(R.string.err_otp)) ||
                Utils.isEditTextEmpty(etOTPNumber3, getString(R.string.err_otp)) ||
                Utils.isEditTextEmpty(etOTPNumber4, getString(R.string.err_otp)) ||
                Utils.isEditTextEmpty(etOTPNumber5, getString(R.string.err_otp)) ||
                Utils.isEditTextEmpty(etOTPNumber6, getString(R.string.err_otp)))

    }


    // Asks the server to send a new code to the same mobile, as the login screen did.
    private fun callApiResendOTP() {
        // The connectivity check comes before showProgressBar, so returning early never leaves the
        // progress bar visible.
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        // The subscription is stored in the same disposable field that the verify call also
        // assigns.
        disposable = ApiClient.getClient().customerloginsendotp(apiParameters.queryParams(), apiParameters.customerloginsendotp(user_mobile))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { response ->
                    hideProgressBar()
                    val body = response.body()
                    // Only status SUCCESS_RESPONSE_ONE counts as sent, and it shows just a toast.
                    // A null body or any other status shows the server message, or the generic
                    // error when there is no body.
                    if (body?.status == Constant.SUCCESS_RESPONSE_ONE) toast(body.message)
                    else AlertMessage.showMessage(mContext, body?.message ?: getString(R.string.something_went_wrong))
                },
                { e ->
                    hideProgressBar()
                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, e))
                })
    }

    private fun callApiVerifyOTP() {
        val otp1 = etOTPNumber1.getText().toString().trim()
        val otp2 = etOTPNumber2.getText().toString().trim()
        val otp3 = etOTPNumber3.getText().toString().trim()
        val otp4 = etOTPNumber4.getText().toString().trim()
        val otp5 = etOTPNumber5.getText().toString().trim()
        val otp6 = etOTPNumber6.getText().toString().trim()
        // Fields holding 1, 2, 3, 4, 5 and 6 give "123456". Each part is trimmed before joining.
        var otp: String = otp1 + otp2 + otp3 + otp4 + otp5 + otp6

        // The code is built first, but nothing is posted while offline.
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        showProgressBar()

        // Sends the number, the joined code and whatever push_token holds at this moment.
        disposable = ApiClient.getClient().customerloginverifyotp(
            apiParameters.queryParams(),
            apiParameters.customerloginverifyotp(user_mobile, otp, push_token)
        )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { response ->
                    disposable?.dispose()
                    // The bar is hidden on both the success path and the error path before any
                    // message or navigation.
                    hideProgressBar()
                    handleResponseVerifyOTP(response)
                },
                { e ->
                    disposable?.dispose()
                    hideProgressBar()
                    AlertMessage.showMessage(
                        mContext,
                        Utils.getErrorMessage(mContext, e)
                    )
                })

    }

    /**
     * Failures are reported in three ways. A null response or null body shows
     * no_response_from_server. A non-2xx HTTP result shows something_went_wrong. A 2xx result with
     * another status shows the server's message. Any exception thrown inside, such as from user!!
     * when data is null, is only printed, and the screen stays open.
     */
    private fun handleResponseVerifyOTP(response: Response<CommonResponse<UserData>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful()) {
                val commonResponse = response.body()
                if (commonResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }
                if (commonResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                    var user: UserData? = commonResponse.data

                    // The token is stored first, then the whole user object, then first and last
                    // name as separate strings, all under PREF_USER_DATA.
                    preferenceManager.setUserToken(PreferenceManager.PREF_USER_DATA, user!!.token)
                    preferenceManager.setUserLoginData(PreferenceManager.PREF_USER_DATA, user)
                    preferenceManager.setStringPreference(
                        PreferenceManager.PREF_USER_DATA,
                        PreferenceManager.USER_FIRST_NAME,
                        user.first_name
                    )
                    preferenceManager.setStringPreference(
                        PreferenceManager.PREF_USER_DATA,
                        PreferenceManager.USER_LAST_NAME,
                        user.last_name
                    )

                    IntentActivity.startMainActivty(mContext)
                    // Finishes this activity and those below it in the task after the main screen
                    // starts, so Back does not return to the code entry screen.
                    finishAffinity()

                } else {
                    AlertMessage.showMessage(mContext, commonResponse.message)
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
