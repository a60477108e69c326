/*
 * Screen that loads the available vouchers into a list and lets the user apply one, either by
 * tapping a row or by typing a code. Both paths end in callApiApplyVoucher. On a status-one reply
 * it hands the code back to the caller as the activity result and closes. Each network call first
 * checks connectivity, then shows the progress bar. The request runs on the IO scheduler and its
 * reply is delivered on the main thread, then passed to a handler that checks the response step by
 * step before touching the UI.
 */
package com.ralvaro.limerr.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.adapter.AdapterApplyCoupon
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.interfaces.ItemClickCallback
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.model.voucherlist.Voucher
import com.ralvaro.limerr.model.voucherlist.VoucherList
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_apply_coupon.*

import retrofit2.Response

class ApplyCouponActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_coupon)
        initUI()
    }

    /**
     * Both clickable views route to this activity's onClick, and the voucher list is fetched at
     * once so the list fills in without any user action.
     */
    override fun initUI() {
        tvApplyCoupon.setOnClickListener(this)
        ivToolbarApplyCoupon.setOnClickListener(this)
        callApiVoucherList()
    }

    override fun onClick(v: View?) {
        if (v == ivToolbarApplyCoupon) {
            finish()
        } else if (v == tvApplyCoupon) {
            // An empty field shows a toast and sends nothing; any non-empty text is sent untrimmed
            // as the code.
            if (etApplyCouponEntryCode.text.toString().length != 0) {
                callApiApplyVoucher(etApplyCouponEntryCode.text.toString())
            } else {
                toast("Enter Promo Code")
            }
        }
    }


    /**
     * The click callback captures the list passed in, so a row position indexes straight into it.
     * A row tap applies that voucher's code exactly as if it had been typed.
     */
    private fun setVoucherRecyclerView(voucherArrayList: ArrayList<Voucher>) {
        rvApplyCoupon.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rvApplyCoupon.setHasFixedSize(true)
        rvApplyCoupon.adapter = AdapterApplyCoupon(mContext,voucherArrayList,object : ItemClickCallback{
            override fun onItemClick(position: Int) {
                callApiApplyVoucher(voucherArrayList[position].code)
            }
        })
    }

    private fun callApiVoucherList() {

        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        showProgressBar()
        // The subscription is kept in the inherited disposable field, which each callback disposes
        // once its result or error has arrived.
        disposable = (
            ApiClient.getClient()
                .vocherlist(apiParameters.queryParams(),apiParameters.vocherlist())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    disposable?.dispose()
                    hideProgressBar()
                    handleResponseVoucherList(it)
                }, { e ->
                    disposable?.dispose()
                    hideProgressBar()
                    // Errors raised by the call itself, rather than an HTTP reply, are shown as a
                    // message built by Utils.getErrorMessage.
                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, e))
                })
        )
    }

    /**
     * Checks in order for a missing response, a non-2xx HTTP code, a null body and the body
     * status. A status other than SUCCESS_RESPONSE_ONE shows the server's own message. Any
     * exception, including a null data field hit by the !! below, is caught and only printed.
     */
    private fun handleResponseVoucherList(response: Response<CommonResponse<VoucherList>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                val voucherListResponse = response.body()
                if (voucherListResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }

                if (voucherListResponse.status == Constant.SUCCESS_RESPONSE_ONE) {

                    // The voucher array sits two levels deep: first the envelope's data, then that
                    // object's own data.
                    setVoucherRecyclerView(voucherListResponse.data!!.data.voucher)
                }else{
                    AlertMessage.showMessage(mContext, voucherListResponse.message)
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /* APPLY PROMOCODE API  */

    private fun callApiApplyVoucher(voucherName:String) {

        // Whether the code was typed or tapped in the list, it is sent only when the device is
        // online; otherwise the message is shown and nothing else happens.
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        showProgressBar()
        disposable = (
            ApiClient.getClient()
                .applyvoucher(apiParameters.queryParams(),apiParameters.applyvoucher(voucherName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    disposable?.dispose()
                    hideProgressBar()
                    // The code is passed along so that, on success, it can be handed back to the
                    // caller.
                    handleResponseApplyVoucher(it,voucherName)
                }, { e ->
                    disposable?.dispose()
                    hideProgressBar()
                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, e))
                })
        )
    }

    /**
     * On status one, toasts the server message and finishes with RESULT_OK and the applied code.
     * Any other outcome keeps the screen open and shows an alert.
     */
    private fun handleResponseApplyVoucher(response: Response<CommonResponse<Any>>?, voucherName:String) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                val applyVoucherResponse = response.body()
                if (applyVoucherResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }

                if (applyVoucherResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                    toast(applyVoucherResponse.message)
                    // The caller reads the applied code from this extra; only the code string is
                    // returned, not the voucher object.
                    val intent = Intent()
                    intent.putExtra("voucher_name",voucherName)
                    setResult(RESULT_OK,intent)
                    finish()
                }else{
                    AlertMessage.showMessage(mContext, applyVoucherResponse.message)
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
