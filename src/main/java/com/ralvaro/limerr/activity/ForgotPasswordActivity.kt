/*
 * Collects an email address and asks the server to start password recovery. The send button checks
 * that the field is not empty and that the device is online, then shows progress and runs the
 * request on the io scheduler. It comes back to the main thread to hide progress and hand the
 * result to the response handler. The handler tells apart a missing response, a non-2xx code, an
 * empty body and the server's status flag. Success shows a toast and anything else an alert. The
 * screen stays open after success; only the back icon closes it.
 */
package com.ralvaro.limerr.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import com.ralvaro.limerr.R
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.customeviews.MyButton
import com.ralvaro.limerr.customeviews.MyEditText
import com.ralvaro.limerr.customeviews.MyImageView
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class ForgotPasswordActivity : BaseActivity(), View.OnClickListener {

    /**
     * Method call When Activity Created
     * @param savedInstanceState -> instance
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        initUI()
    }

    /**
     * Method to Init UI
     */
    override fun initUI() {
        findViewById<MyImageView>(R.id.ivForgotPasswordBack).setOnClickListener(this)
        findViewById<MyButton>(R.id.btnForgotPasswordSend).setOnClickListener(this)
    }

    /**
     * Method to Check OnClick Action
     * @param v -> Current View
     */
    override fun onClick(v: View?) {
        // A click on any other view matches no branch and does nothing.
        when(v) {
            findViewById<MyImageView>(R.id.ivForgotPasswordBack) -> finish()
            findViewById<MyButton>(R.id.btnForgotPasswordSend) -> {
                if (checkValidation())
                    callApiForgotPassword()
            }
        }
    }

    /**
     * Method to Check Validation
     * @return validation status
     */
    override fun checkValidation(): Boolean {
        // Only emptiness is checked, with no email format check, so any non-empty text is sent.
        return when {
            Utils.isEditTextEmpty(findViewById<MyEditText>(R.id.etForgotPassword), getString(R.string.err_email)) -> false
            else -> true
        }
    }

    /**
     * Method to call Retrieve Password API
     */
    @SuppressLint("CheckResult")
    private fun callApiForgotPassword() {
        // Checked before the progress bar is shown, so no spinner is left showing when offline.
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        // The email is read at call time; the result goes into BaseActivity's shared disposable,
        // which both callbacks dispose once a result has arrived.
        disposable = ApiClient.getClient().retrievepassword(apiParameters.queryParams(), apiParameters.retrievepassword(findViewById<MyEditText>(R.id.etForgotPassword).text.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    disposable?.dispose()
                    hideProgressBar()
                    handleResponseForgotPassword(it)
                }, {
                    disposable?.dispose()
                    hideProgressBar()
                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, it))
                })
    }

    /**
     * Method to Handle Retrieve Password API response
     * @param response -> response of API
     */
    private fun handleResponseForgotPassword(response: Response<CommonResponse<Any>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            // Codes outside 200 to 299 get a generic message and their error body is not read.
            if (response.isSuccessful) {
                val forgotPasswordResponse = response.body()

                if (forgotPasswordResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }

                // Success leaves the user on this screen with a toast; a failure status shows the
                // server's message in an alert instead.
                if (forgotPasswordResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                    this@ForgotPasswordActivity.toast(forgotPasswordResponse.message)
                } else {
                    AlertMessage.showMessage(mContext, forgotPasswordResponse.message)
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
