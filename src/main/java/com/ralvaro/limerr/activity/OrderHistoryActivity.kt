/*
 * Shows the signed-in user's past orders, fetched from the server, and keeps a bottom cart banner
 * up to date. onCreate reads the launch extras and calls initUI, which wires the clicks and starts
 * the order-list request. Each request runs off the main thread and passes its result to a handle
 * method. That method checks for a null response, an HTTP failure, a null body and the status
 * code, in that order, before it changes any view. The isFromBookingOrNotification flag sends back
 * navigation to the main screen, and once a non-empty list loads it also opens tracking for
 * order_id. The list and reorder calls share the disposable field, while the cart count uses
 * disposableTwo.
 */
package com.ralvaro.limerr.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ralvaro.limerr.R
import com.ralvaro.limerr.adapter.AdapterOrderHistory
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.model.CartCount
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.model.orderlist.Data
import com.ralvaro.limerr.model.orderlist.OrderList
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_order_history.*

import retrofit2.Response

class OrderHistoryActivity : BaseActivity(), View.OnClickListener {


    /**
     * Read only when isFromBookingOrNotification is true, to open tracking for this order after
     * the list loads.
     */
    lateinit var order_id: String
    /**
     * When true, leaving this screen by back or the toolbar icon starts the main activity instead
     * of just closing.
     */
    var isFromBookingOrNotification = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order_history)

        isFromBookingOrNotification = intent.getBooleanExtra("isFromBookingOrNotification", false)
        // The !! throws if the extra is absent, so every caller must pass order_id even when the
        // flag is false.
        order_id = intent.getStringExtra("order_id")!!

        initUI()
    }

    override fun onBackPressed() {
        if (isFromBookingOrNotification) {
            IntentActivity.startMainActivty(mContext)
            finish()
        } else {
            finish()
        }
    }

    override fun initUI() {
        tvToolbar.text = getString(R.string.order_history)

        ivToolbar.setOnClickListener(this)

        btnBottomViewCart.setOnClickListener(this)

        // The list is fetched once per creation, while the cart count is fetched in onResume and
        // so also runs on the first start and on every return to this screen.
        callApiOrderHistory()
    }

    override fun onResume() {
        super.onResume()
        callApiGetCartCount()
    }

    override fun onClick(v: View?) {
        // Views are matched by identity against the synthetic view references, not by id.
        if (v === ivToolbar) {
            if (isFromBookingOrNotification) {
                IntentActivity.startMainActivty(mContext)
                finish()
            } else {
                finish()
            }
        } else if (v === btnBottomViewCart) {
            IntentActivity.startCartActivty(mContext)
        }
    }

    private fun setOrderHistoryRecyclerView(dataArrayList: ArrayList<Data>) {
        // Each successful list response builds a new layout manager and adapter, replacing any
        // earlier ones.
        rvOrderHistory.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rvOrderHistory.setHasFixedSize(true)
        rvOrderHistory.adapter = AdapterOrderHistory(mContext, dataArrayList, object : ItemClickCallback {
            override fun onItemClick(position: Int) {
                // The position indexes the same list given to the adapter, so row and order stay
                // aligned.
                IntentActivity.startOrderDetailActivity(mContext, dataArrayList[position].order_id, dataArrayList[position].order_id_with_prefix)
            }

            override fun onTextClick(position: Int) {
                // Exact, case-sensitive match: only a "Completed" order offers reorder, and any
                // other status opens tracking.
                if (dataArrayList[position].status.equals("Completed")) {
                    callApiReOrder(dataArrayList[position].order_id)
                } else {
                    IntentActivity.startTrackOrderActivty(mContext, dataArrayList[position].order_id)
                }
            }
        })
    }

    /////////////////////////HISTORY LIST API CALL//////////////////////////////////
    private fun callApiOrderHistory() {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        showProgressBar()
        // Subscribes on the io scheduler and observes on the main thread, so the handlers can
        // touch views. callApiReOrder reassigns the same disposable field.
        disposable = ApiClient.getClient().orderlist(apiParameters.queryParams(), apiParameters.orderlist())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    disposable?.dispose()
                    hideProgressBar()
                    handleResponseOrderHistory(response)
                }, { error ->
                    disposable?.dispose()
                    hideProgressBar()
                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, error))
                })
    }

    /**
     * Any failed check shows a message and returns early, leaving the list as it was.
     */
    private fun handleResponseOrderHistory(response: Response<CommonResponse<OrderList>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                val commonResponse = response.body()
                if (commonResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }

                if (commonResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                    // The !! throws if a success status has no data. The catch below then swallows
                    // the exception, so nothing is shown.
                    val data = commonResponse.data!!

                    // An empty list still installs an adapter. The no-data layout appears only for
                    // a non-success status.
                    setOrderHistoryRecyclerView(data.data)

                    // For example, a notification launch that returns 3 orders shows the list and
                    // then opens tracking for order_id on top of it. With 0 orders, tracking is
                    // not opened.
                    if (data.data.size > 0) {
                        if (isFromBookingOrNotification) {
                            IntentActivity.startTrackOrderActivty(mContext, order_id)
                        }
                    }
                } else {
                    rlLayoutNoData.visibility = View.VISIBLE
                    tvLayoutNoData.text = getString(R.string.no_orders_available)
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }


        } catch (e: Exception) {
            // Exceptions from parsing or view updates are only logged, and the user sees no
            // message.
            e.printStackTrace()
        }

    }

    /////////////////////////CART COUNT API CALL//////////////////////////////////
    private fun callApiGetCartCount() {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        // A separate field, so this call can run alongside the list or reorder request without
        // taking over their handle. It shows no progress bar.
        disposableTwo = ApiClient.getClient().getcartcount(apiParameters.queryParams(), apiParameters.getcartcount())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    disposableTwo?.dispose()
                    handleResponseGetCartCount(response)
                }, { error ->
                    disposableTwo?.dispose()
                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, error))
                })

    }

    private fun handleResponseGetCartCount(response: Response<CommonResponse<CartCount>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                val commonResponse = response.body()
                if (commonResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }

                if (commonResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                    val data = commonResponse.data!!

                    // Any count above zero shows the banner. A zero count hides it, as a
                    // non-success status does.
                    if (data.count > 0) {
                        rlBottomCart.visibility = View.VISIBLE
                        // The numeric count only decides visibility. The banner shows basket_count
                        // and basket_total exactly as the server sent them.
                        tvBottomItems.text = data.basket_count
                        tvBottomPrice.text = data.basket_total
                    } else {
                        rlBottomCart.visibility = View.GONE
                    }
                } else {
                    rlBottomCart.visibility = View.GONE
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /////////////////////////RE-ORDER API CALL//////////////////////////////////
    private fun callApiReOrder(order_id: String) {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        showProgressBar()
        disposable = ApiClient.getClient().reorder(apiParameters.queryParams(), apiParameters.reorder(order_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    disposable?.dispose()
                    hideProgressBar()
                    handleResponseReOrder(response)
                }, { error ->
                    disposable?.dispose()
                    hideProgressBar()
                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, error))
                })
    }

    /**
     * Unlike the other handlers, a non-success status here also closes the screen.
     */
    private fun handleResponseReOrder(response: Response<CommonResponse<Any>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                val commonResponse = response.body()
                if (commonResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }

                if (commonResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                    // A successful reorder adds items to the cart, so the banner is refreshed with
                    // a new count request.
                    toast(commonResponse.message)
                    callApiGetCartCount()
                } else {
                    toast(commonResponse.message)
                    finish()
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Implemented by the anonymous object in setOrderHistoryRecyclerView. The adapter reports row
     * taps and text taps by position in the list it was given.
     */
    interface ItemClickCallback {
        fun onItemClick(position: Int)
        fun onTextClick(position: Int)
    }
}
