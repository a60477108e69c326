/*
 * Fragment that shows a toolbar with a drawer button and a gallery of images fetched from the
 * server. After the view is created, initUI sets up the toolbar and starts the gallery request,
 * which runs on an IO thread and delivers its result on the main thread. The result then fills a
 * two-column staggered grid or shows the no-data layout. It relies on BaseFragment for mContext,
 * apiParameters, disposable and the progress bar helpers, and on the host activity for the drawer
 * callback.
 */
package com.ralvaro.limerr.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.ralvaro.limerr.R
import com.ralvaro.limerr.adapter.AdapterGallery
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseFragment
import com.ralvaro.limerr.customeviews.MyImageView
import com.ralvaro.limerr.customeviews.MyTextView
import com.ralvaro.limerr.interfaces.DrawerClickCallback
import com.ralvaro.limerr.interfaces.ItemClickCallback
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.model.gallery.Gallery
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

/**
 * A simple [Fragment] subclass.
 * Use the [GalleryFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class GalleryFragment : BaseFragment(), View.OnClickListener {

    lateinit var galleryDialog: Dialog

    /**
     * Set in onAttach only when the host activity implements DrawerClickCallback; otherwise it
     * stays null and toolbar clicks do nothing.
     */
    var drawerClickCallback: DrawerClickCallback? = null
    private var param1: String? = null
    private var param2: String? = null
    private val ARG_PARAM1 = "param1"
    private val ARG_PARAM2 = "param2"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the two strings newInstance put in the arguments; a fragment created without
        // arguments keeps both null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gallery, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUI runs here and not earlier because it uses requireView(), which throws until
        // onCreateView has returned a view.
        initUI()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DrawerClickCallback) {
            drawerClickCallback = context
        }
    }

    override fun initUI() {
        requireView().findViewById<MyImageView>(R.id.ivToolbar).setImageDrawable(mContext!!.getDrawable(R.drawable.img_home_drawer_black))
        requireView().findViewById<MyTextView>(R.id.tvToolbar).text = getString(R.string.gallery)
        requireView().findViewById<MyImageView>(R.id.ivToolbar).setOnClickListener(this)
        callApiGallery()
    }

    override fun onClick(v: View?) {
        // The toolbar image is looked up again and matched against the clicked view; no other view
        // has a branch, so other clicks fall through.
        when(v) {
            requireView().findViewById<MyImageView>(R.id.ivToolbar) -> {
                drawerClickCallback?.onHomeButonClick()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            GalleryFragment().apply {
                // ARG_PARAM1 and ARG_PARAM2 are read from the new instance inside apply, so
                // onCreate reads the same keys back.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    private fun setRecyclerView(galleryStringArrayList: Array<String>) {
        // Two vertical columns whose items may have different heights.
        requireView().findViewById<RecyclerView>(R.id.rvFragGallery).layoutManager = StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.rvFragGallery).setHasFixedSize(true)
        // The adapter gets a callback with an empty handler, so tapping an image does nothing
        // here.
        requireView().findViewById<RecyclerView>(R.id.rvFragGallery).adapter = AdapterGallery(requireContext(), galleryStringArrayList, object: ItemClickCallback{
            override fun onItemClick(position: Int) {

            }
        })
    }

    /* rest api call */
    private fun callApiGallery() {
        // Without a connection only an alert is shown; no progress bar appears and no request is
        // made.
        if (!Utils.isConnectedToInternet(mContext))
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
        else {
            showProgressBar()
            // The request is built from apiParameters; subscribeOn moves the network call to the
            // IO scheduler and observeOn brings both handlers back to the main thread for UI work.
            disposable = ApiClient.getClient().getgallery(
                apiParameters!!.queryParams(),
                apiParameters!!.getgallery()
            ).subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe({
                // On both success and error the subscription is disposed after its single result
                // and the progress bar is hidden before anything else happens.
                disposable?.dispose()
                hideProgressBar()
                handleResponseGallery(it)
            }, { e ->
                disposable?.dispose()
                hideProgressBar()
                // The throwable is turned into a user message by Utils.getErrorMessage.
                AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, e))
            })
        }
    }

    private fun handleResponseGallery(response: Response<CommonResponse<Gallery>>?) {
        try {
            // A null response, a non-successful HTTP code and an empty body each end in an alert;
            // only a body whose status equals Constant.SUCCESS_RESPONSE_ONE fills the grid.
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
            } else {
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body == null) {
                        AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    } else {
                        when (body.status) {
                            Constant.SUCCESS_RESPONSE_ONE -> {
                                // If body.data is null, the !! throws, the catch below only prints
                                // it, and neither the grid nor the no-data layout is shown.
                                setRecyclerView(body.data!!.data.gallery)
                            }
                            else -> {
                                // Any status other than the success constant shows the no-data
                                // layout with the no-images message.
                                requireView().findViewById<RelativeLayout>(R.id.rlLayoutNoData).visibility = View.VISIBLE
                                requireView().findViewById<MyTextView>(R.id.tvLayoutNoData).text = getString(R.string.no_images_available)
                            }
                        }
                    }
                } else {
                    AlertMessage.showMessage(mContext, R.string.something_went_wrong)
                }
            }
        } catch (e: Exception) {
            // Any exception while handling, including from requireView, is only printed; the user
            // sees no message.
            e.printStackTrace()
        }

    }

}
