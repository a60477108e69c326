/*
 * Screen for changing the password. Tapping submit runs local validation, then sends the current,
 * new and confirm values to the server, and the screen closes on a status-one reply. Validation
 * and the request read the same three fields. Validation compares the trimmed new and confirm
 * values, while the request sends the untrimmed text.
 */
package com.ralvaro.limerr.activity

import android.os.Bundle
import android.view.View

import com.ralvaro.limerr.R
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_change_password.*

import retrofit2.Response

class ChangePasswordActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        initUI()
    }

    /**
     * Sets the shared toolbar title and routes both the back icon and the submit button to
     * onClick.
     */
    override fun initUI() {
        tvToolbar.text = getString(R.string.change_password)
        ivToolbar.setOnClickListener(this)
        tvChangePassSubmit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == ivToolbar) {
            finish()
        } else if (v == tvChangePassSubmit) {
            if (checkValidation()) {
                callApiChangePassword()
            }
        }
    }

    /**
     * Returns true only when all three fields are non-empty and the trimmed new and confirm values
     * match. The && chain stops at the first empty field, so the fields after it are not checked;
     * for example, an empty current password skips the other two. A mismatch shows a toast and
     * returns false.
     */
    override fun checkValidation(): Boolean {
        var isvalid: Boolean = false
        val password = tietChangePassNew.text.toString().trim()
        val con_password = tietChangePassConfirmNew.text.toString().trim()

        if (!Utils.isEditTextEmpty(tietChangePassCurrent, getString(R.string.err_current_password))
            && !Utils.isEditTextEmpty(tietChangePassNew, getString(R.string.err_npassword))
            && !Utils.isEditTextEmpty(
                tietChangePassConfirmNew,
                getString(R.string.err_cnpassword)
            )) {
            when {
                // Example: "abc " and "abc" count as equal here because both values were trimmed.
                password != con_password -> {
                    Utils.showToast(this, getString(R.string.err_new_passowrd_validation))
                }
                else -> {
                    isvalid = true
                }
            }
        }
        return isvalid
    }

    private fun callApiChangePassword() {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        showProgressBar()

        // Stored in the inherited disposable field, which each callback disposes once the result
        // or error has arrived.
        disposable = (
            ApiClient.getClient()
                .changepassword(
                    apiParameters.queryParams(), apiParameters
                        .changepassword(
                            tietChangePassCurrent.text.toString(),
                            tietChangePassNew.text.toString(),
                            tietChangePassConfirmNew.text.toString()
                        )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    disposable?.dispose()
                    hideProgressBar()
                    handleResponseChangePassword(it)
                }, { e ->
                    disposable?.dispose()
                    hideProgressBar()
                    AlertMessage.showMessage(
                        mContext,
                        Utils.getErrorMessage(mContext, e)
                    )
                })
        )
    }

    /**
     * Checks in order for a missing response, a non-2xx HTTP code, a null body and the body
     * status. Only status one toasts the server message and closes the screen. Any other status
     * shows the server message in an alert and keeps the screen open.
     */
    private fun handleResponseChangePassword(response: Response<CommonResponse<Any>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                val changePasswordResponse = response.body()
                if (changePasswordResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }

                if (changePasswordResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                    toast(changePasswordResponse.message)
                    finish()
                } else {
                    AlertMessage.showMessage(mContext, changePasswordResponse.message)
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            // Exceptions thrown while handling the reply are only printed, and the user sees
            // nothing further.
            e.printStackTrace()
        }
    }
}
