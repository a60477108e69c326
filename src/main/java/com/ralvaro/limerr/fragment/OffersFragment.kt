/*
 * Displays the offers returned by the offer-list API. initUI labels the toolbar, starts
 * callApiOffers and makes the toolbar icon call the host's drawer callback. callApiOffers checks
 * connectivity, shows a progress bar and runs the request on an IO thread, and
 * handleResponseOffers handles the result on the main thread. A success status stores the payload
 * in offerList and passes its nested offer list to setRecyclerView. A non-success status shows the
 * no-data layout, other failures show an alert, and tapping an offer does nothing.
 */
package com.ralvaro.limerr.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.adapter.AdapterOffers
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseFragment
import com.ralvaro.limerr.customeviews.MyImageView
import com.ralvaro.limerr.customeviews.MyTextView
import com.ralvaro.limerr.interfaces.DrawerClickCallback
import com.ralvaro.limerr.interfaces.ItemClickCallback
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.model.offerlist.Offer
import com.ralvaro.limerr.model.offerlist.OfferList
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
 * Use the [OffersFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class OffersFragment : BaseFragment(), View.OnClickListener {
    /**
     * Assigned only in the success branch of handleResponseOffers, so reading it before a
     * successful response throws UninitializedPropertyAccessException.
     */
    lateinit var offerList: OfferList
    /**
     * Read from the arguments bundle in onCreate; nothing else in this class reads them.
     */
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private val ARG_PARAM1 = "param1"
    private val ARG_PARAM2 = "param2"
    /**
     * Set in onAttach only when the host context implements DrawerClickCallback; it stays null
     * otherwise.
     */
    var drawerClickCallback: DrawerClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_offers, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, because initUI needs requireView() to return the inflated
        // layout.
        initUI()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DrawerClickCallback) {
            drawerClickCallback = context
        }
    }

    override fun initUI() {
        requireView().findViewById<MyImageView>(R.id.ivToolbar).setImageDrawable(mContext.getDrawable(R.drawable.img_home_drawer_black))
        requireView().findViewById<MyTextView>(R.id.tvToolbar).setText(getString(R.string.offers))
        // Starting the request before setting the click listener is harmless, because the result
        // is delivered later on the main thread, after initUI returns.
        callApiOffers()
        requireView().findViewById<MyImageView>(R.id.ivToolbar).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == requireView().findViewById<MyImageView>(R.id.ivToolbar)) {
            // With a host that does not implement DrawerClickCallback, the field is null and the
            // click is ignored.
            if (drawerClickCallback != null) {
                drawerClickCallback!!.onHomeButonClick()
            }
        }
    }

    /**
     * An empty list gives an empty view with no message, because the no-data layout is shown only
     * for a non-success status.
     */
    private fun setRecyclerView(offerArrayList: ArrayList<Offer>) {
        requireView().findViewById<RecyclerView>(R.id.rvFragOffers).layoutManager = LinearLayoutManager(
            mContext,
            LinearLayoutManager.VERTICAL, false
        )
        requireView().findViewById<RecyclerView>(R.id.rvFragOffers).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvFragOffers).adapter = AdapterOffers(mContext, offerArrayList,
            object : ItemClickCallback {
                // Rows accept taps, but a tap has no effect.
                override fun onItemClick(position: Int) {

                }
            }
        )
    }

    private fun callApiOffers() {
        // Returns before showing the progress bar, so no spinner is left running when offline.
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        showProgressBar()

        // The callbacks can dispose through this field because observeOn posts delivery to the
        // main thread, which is still finishing this assignment.
        disposable = ApiClient.getClient()
            .offerlist(
                apiParameters!!.queryParams(),
                apiParameters!!.offerlist()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Response<CommonResponse<OfferList>>> { response ->
                disposable?.dispose()
                hideProgressBar()
                handleResponseOffers(response)
            }, Consumer<Throwable> { error ->
                disposable?.dispose()
                hideProgressBar()
                AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, error))
            })

    }

    /**
     * Checks in order: null response, HTTP failure, missing body, then body status. A non-success
     * status is treated as an empty result and shown through the no-data layout, not as an alert.
     */
    private fun handleResponseOffers(response: Response<CommonResponse<OfferList>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
            } else {
                if (response.isSuccessful) {
                    val apiResponse = response.body()
                    if (apiResponse == null) {
                        AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    } else {
                        if (apiResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                            // data!! throws when a success status carries no data. The catch below
                            // takes it, and offerList is left unset.
                            offerList = apiResponse.data!!
                            setRecyclerView(offerList.data.offer)
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.rlLayoutNoData).visibility = View.VISIBLE
                            requireView().findViewById<MyTextView>(R.id.tvLayoutNoData).setText(getString(R.string.no_offers_available))
                        }
                    }
                } else {
                    AlertMessage.showMessage(mContext, R.string.something_went_wrong)
                }
            }
        } catch (e: Exception) {
            // An exception while handling only prints a stack trace, and the user sees nothing.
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
         * @return A new instance of fragment OffersFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            OffersFragment().apply {
                // Arguments go into a Bundle so they survive the framework re-creating the
                // fragment.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
