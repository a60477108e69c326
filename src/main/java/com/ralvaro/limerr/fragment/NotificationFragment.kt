/*
 * Displays a list of order notifications fetched from the server and opens order history when a
 * row is tapped. When the view is created, initUI wires the toolbar icon to the host's drawer
 * callback and starts callApiCustomerOrderNotifications. That method checks connectivity, shows a
 * progress bar and runs the request on an IO thread, with results delivered on the main thread.
 * The response goes through handleResponseCustomerOrderNotifications, which hands the list to
 * setMerchantOrderNotificationsRecyclerView only on a success status; every other outcome ends in
 * an alert. The subscription is kept in the shared disposable field and disposed when either
 * callback fires.
 */
package com.ralvaro.limerr.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.activity.IntentActivity
import com.ralvaro.limerr.adapter.AdapterNotification
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseFragment
import com.ralvaro.limerr.customeviews.MyImageView
import com.ralvaro.limerr.customeviews.MyTextView
import com.ralvaro.limerr.interfaces.DrawerClickCallback
import com.ralvaro.limerr.interfaces.ItemClickCallback
import com.ralvaro.limerr.model.Notification
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import retrofit2.Response

/**
 * A simple [Fragment] subclass.
 * Use the [NotificationFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class NotificationFragment : BaseFragment(), View.OnClickListener {

    /**
     * Read from the arguments bundle in onCreate; nothing else in this class reads them.
     */
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Bundle keys written by newInstance and read back in onCreate, so both sides must use the
     * same strings.
     */
    private val ARG_PARAM1 = "param1"
    private val ARG_PARAM2 = "param2"
    /**
     * Set in onAttach only when the host context implements DrawerClickCallback, so it stays null
     * under any other host.
     */
    var drawerClickCallback: DrawerClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment was built without newInstance, and both params then
        // stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUI runs here rather than in onCreateView because it calls requireView(), which
        // throws until onCreateView has returned the view.
        initUI()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DrawerClickCallback) {
            drawerClickCallback = context
        }
    }

    override fun initUI() {
        // The toolbar icon acts as the drawer button, and onClick matches clicks against this same
        // view id.
        requireView().findViewById<MyImageView>(R.id.ivToolbar).setImageDrawable(mContext.getDrawable(R.drawable.img_home_drawer_black))
        requireView().findViewById<MyTextView>(R.id.tvToolbar).setText(getString(R.string.notifications))
        requireView().findViewById<MyImageView>(R.id.ivToolbar).setOnClickListener(this)
        // The request is sent each time the view is created, so coming back from the back stack
        // fetches the list again.
        callApiCustomerOrderNotifications()
    }

    override fun onClick(v: View?) {
        if (v==requireView().findViewById<MyImageView>(R.id.ivToolbar)) {
            // Requires the host to implement DrawerClickCallback; otherwise the field is null and
            // !! throws on the click.
            drawerClickCallback!!.onHomeButonClick()
        }
    }

    private fun setMerchantOrderNotificationsRecyclerView(notificationArrayList : ArrayList<Notification>) {
        // Builds a new layout manager and adapter on each call, so a later response replaces the
        // list rather than adding to it.
        requireView().findViewById<RecyclerView>(R.id.rvFragNotification).layoutManager = LinearLayoutManager(context,
            LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvFragNotification).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvFragNotification).adapter = AdapterNotification(
            mContext, notificationArrayList, object : ItemClickCallback{
                // position indexes the same list that was given to the adapter, so the row tapped
                // maps to that entry's order_id.
                override fun onItemClick(position: Int) {
                    IntentActivity.startOrderHistoryActivty(
                        mContext, true,
                        notificationArrayList.get(position).order_id)
                }

            })
    }

    private fun callApiCustomerOrderNotifications() {
        // Returns before showing the progress bar, so no spinner is left running when offline.
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        // Both callbacks can dispose through the stored field because observeOn posts delivery to
        // the main thread, which is still busy finishing this assignment.
        disposable = ApiClient
            .getClient()
            .customerordernotifications(apiParameters!!.queryParams(), apiParameters!!.customerordernotifications())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<Response<CommonResponse<ArrayList<Notification>>>>(){ response : Response<CommonResponse<ArrayList<Notification>>> ->

                    disposable?.dispose()
                    hideProgressBar()
                    handleResponseCustomerOrderNotifications(response)
                },
                Consumer<Throwable>{
                        error ->
                    disposable?.dispose()
                    hideProgressBar()
                    // Any error signalled by the request, such as a lost connection, arrives here
                    // instead of in the response handler.
                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(
                        mContext, error))
                })
    }

    /**
     * Checks four cases in order: null response, HTTP failure, missing body, then the body's own
     * status. Only a status equal to Constant.SUCCESS_RESPONSE_ONE shows the list; otherwise the
     * server's message is shown. A non-2xx reply gets a generic message, and its body is not read.
     */
    private fun handleResponseCustomerOrderNotifications(response: Response<CommonResponse<ArrayList<Notification>>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
            } else {
                if (response.isSuccessful) {
                    val merchantOrderNotificationResponse = response.body()
                    if (merchantOrderNotificationResponse == null) {
                        AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    } else {
                        if (merchantOrderNotificationResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                            // data!! throws if a success status comes with no data. The catch
                            // below then takes it, and the list stays unset.
                            setMerchantOrderNotificationsRecyclerView(merchantOrderNotificationResponse.data!!)
                        } else {
                            AlertMessage.showMessage(mContext, merchantOrderNotificationResponse.message)
                        }
                    }
                } else {
                    AlertMessage.showMessage(mContext, R.string.something_went_wrong)
                }
            }
        } catch (e: Exception) {
            // An exception while handling only prints a stack trace, so the user sees neither a
            // list nor an alert.
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment NotificationFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            NotificationFragment().apply {
                // Arguments go into a Bundle so they survive the framework re-creating the
                // fragment with its no-argument constructor.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
