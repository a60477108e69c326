/*
 * Shows a restaurant's reviews. When the view is created it sets up the toolbar, fetches the
 * review list on an IO thread and handles the result on the main thread. A successful result fills
 * a summary card and a vertical list, and any other status shows a no-data layout. The toolbar
 * icon forwards to the host's drawer callback, and the write-review icon opens a dialog.
 * reviewList is assigned only from a successful response, and it is assigned before setUiData
 * reads it.
 */
package com.ralvaro.limerr.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.adapter.AdapterReviews
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseFragment
import com.ralvaro.limerr.customeviews.MyImageView
import com.ralvaro.limerr.customeviews.MyTextView
import com.ralvaro.limerr.interfaces.DrawerClickCallback
import com.ralvaro.limerr.interfaces.ItemClickCallback
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.model.reviewlist.Data
import com.ralvaro.limerr.model.reviewlist.ReviewList
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.util.Locale

import retrofit2.Response

@Suppress("UNREACHABLE_CODE")
class ReviewsFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set in onAttach only when the host context implements DrawerClickCallback. Otherwise it
     * stays null and a toolbar tap does nothing.
     */
    var drawerClickCallback: DrawerClickCallback? = null
    private val ARG_PARAM1 = "param1"
    private val ARG_PARAM2 = "param2"
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Lateinit and assigned only in handleResponseReviewList on a success status. Reading it
     * before that throws, so setUiData must only run after the assignment.
     */
    lateinit var reviewList: ReviewList

    /**
     * A new Dialog replaces this on every writeReviewDialog call. The close listener reads the
     * property when clicked, so it dismisses the latest dialog.
     */
    lateinit var writeReviewDialog: Dialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, both params stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Inside apply the receiver is the new fragment, so ARG_PARAM1 and ARG_PARAM2 resolve to its
     * keys, which onCreate reads back.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ReviewsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_reviews, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here and not in onCreate because initUI uses requireView(), which throws before a
        // view exists.
        initUI()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DrawerClickCallback)
            drawerClickCallback = context
    }

    override fun initUI() {

        requireView().findViewById<MyImageView>(R.id.ivToolbar).setImageDrawable(
            mContext.getDrawable(R.drawable.img_home_drawer_black)
        )
        requireView().findViewById<MyTextView>(R.id.tvToolbar).text = getString(R.string.reviews)


        // The request starts before the click listeners are set. Its result arrives later on the
        // main thread, after initUI has returned.
        callApiReviewList()
        requireView().findViewById<MyImageView>(R.id.ivToolbar).setOnClickListener(this)
        requireView().findViewById<MyImageView>(R.id.ivFragWriteReview).setOnClickListener(this)


    }

    override fun onClick(v: View?) {
        // findViewById returns the same view instances each time, so the equality match against
        // the clicked view works.
        when (v) {
            requireView().findViewById<MyImageView>(R.id.ivToolbar) -> {
                drawerClickCallback?.onHomeButonClick()
            }
            requireView().findViewById<MyImageView>(R.id.ivFragWriteReview) -> {
                writeReviewDialog()
            }
        }
    }

    /**
     * reviewList.data!! throws when data is null. Because this is called inside
     * handleResponseReviewList's try, the exception is caught and printed there.
     */
    private fun setUiData() {
        requireView().findViewById<CardView>(R.id.cvFragReviews).visibility = View.VISIBLE
        // The pattern always prints two decimals, so an avg_rate of 4.5 becomes "4.50/5".
        val df = DecimalFormat("0.00")
        requireView().findViewById<MyTextView>(R.id.tvFragReviewsName)
            .text = reviewList.restaurant_name

        requireView().findViewById<MyTextView>(R.id.tvFragReviewsRating).text =
            df.format(reviewList.avg_rate)
                .toString() + "/5"

        requireView().findViewById<RatingBar>(R.id.ratingFragReviews).rating =
            reviewList.avg_rate

        // total_rates is a String. Only exactly "1" gets the singular ("1 review"), while "0" or
        // "12" get "reviews".
        if (reviewList.total_rates == "1") {
            requireView().findViewById<MyTextView>(R.id.tvFragReviewsCount).text =
                reviewList.total_rates + " " + getString(R.string.review).lowercase(Locale.getDefault())

        } else {
            requireView().findViewById<MyTextView>(R.id.tvFragReviewsCount).text =
                reviewList.total_rates + " " + getString(R.string.reviews).lowercase(Locale.getDefault())
        }

        /**
         * handle recycler view
         */
        setRecyclerView(
            reviewList.data!!
        )
    }

    /**
     * The list is vertical and not reversed. setHasFixedSize tells the RecyclerView that item
     * changes won't alter its own size.
     */
    private fun setRecyclerView(dataArrayList: ArrayList<Data>) {
        requireView().findViewById<RecyclerView>(R.id.rvFragReviews).layoutManager =
            LinearLayoutManager(
                mContext,
                RecyclerView.VERTICAL,
                false
            )
        requireView().findViewById<RecyclerView>(R.id.rvFragReviews).setHasFixedSize(true)

        val adapterReviews = AdapterReviews(
            mContext,
            dataArrayList,
            object : ItemClickCallback {
                override fun onItemClick(position: Int) {
                }
            }
        )

        requireView().findViewById<RecyclerView>(R.id.rvFragReviews).adapter = adapterReviews
    }


    /**
     * Builds and shows a fresh dialog on each tap, with no title, a full-width layout wrapped to
     * its content, and centered.
     */
    fun writeReviewDialog() {
        writeReviewDialog = Dialog(mContext, R.style.MaterialDialogSheetDialg)
        writeReviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        writeReviewDialog.setContentView(R.layout.dialog_write_review)
        writeReviewDialog.setCancelable(true)

        writeReviewDialog.findViewById<ImageView>(
            R.id.ivDialogWriteReviewClose
        ).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                writeReviewDialog.dismiss()
            }
        })

        //prevent dialog box from getting dismissed on outside touch
        writeReviewDialog.setCancelable(false)

        // Layout and gravity are applied to the window after setContentView and before show.
        writeReviewDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        writeReviewDialog.window!!.setGravity(Gravity.CENTER)

        writeReviewDialog.show()
    }

    private fun callApiReviewList() {
        // With no connection, only a message is shown. No request is made and the progress bar
        // never appears.
        if (Utils.isConnectedToInternet(mContext)) {
            showProgressBar()

            // Both apiParameters!! calls throw if apiParameters is null, and that happens before
            // the progress bar can be hidden.
            disposable = ApiClient.getClient().reviewlist(
                apiParameters!!.queryParams(),
                apiParameters!!.reviewlist()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    disposable?.dispose();
                    // Both the success path and the error path dispose the subscription and hide
                    // the progress bar before reporting.
                    hideProgressBar()
                    handleResponseReviewList(response)

                },
                    { e ->
                        disposable?.dispose();
                        hideProgressBar()
                        AlertMessage.showMessage(
                            mContext,
                            Utils.getErrorMessage(mContext, e)
                        )
                    }
                )

        } else {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
        }
    }

    /**
     * Handles four cases: a null response, a failed HTTP status, a null body, or a body whose
     * status decides between showing data and showing the no-data layout.
     */
    private fun handleResponseReviewList(response: Response<CommonResponse<ReviewList>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
            } else if (response.isSuccessful) {
                val responseBody = response.body()
                if (responseBody == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                } else {
                    // Only a status equal to Constant.SUCCESS_RESPONSE_ONE counts as data. Any
                    // other status, including an empty result, shows the "no reviews available"
                    // layout.
                    if (responseBody.status == Constant.SUCCESS_RESPONSE_ONE) {
                        // data!! throws on a null payload, and the catch below swallows that
                        // exception.
                        reviewList = responseBody.data!!
                        setUiData()
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.rlLayoutNoData)
                            .visibility = View.VISIBLE
                        requireView().findViewById<MyTextView>(R.id.tvLayoutNoData).text = getString(R.string.no_reviews_available)
                    }
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            // Any exception thrown while handling the response, such as from a !! or
            // requireView(), is only printed. The screen is left as it was, with no message to the
            // user.
            e.printStackTrace()
        }
    }


}
