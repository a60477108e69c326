/*
 * Shows the user's profile loaded from the server and sends toolbar and row taps on to other
 * screens. Every onResume calls callApiGetProfile, which checks connectivity, shows the progress
 * bar, runs the request on an IO thread and hands the result to handleResponseGetProfile on the
 * main thread. A success response with the expected status stores the profile in the lateinit
 * field and fills the avatar and text views through setUiData. The edit button reads that stored
 * profile, so it does nothing until a load has succeeded, while the drawer button reports to the
 * host activity through drawerClickCallback.
 */
package com.ralvaro.limerr.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.ralvaro.limerr.R
import com.ralvaro.limerr.activity.IntentActivity
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseFragment
import com.ralvaro.limerr.customeviews.MyImageView
import com.ralvaro.limerr.customeviews.MyTextView
import com.ralvaro.limerr.interfaces.DrawerClickCallback
import com.ralvaro.limerr.model.Profile
import com.ralvaro.limerr.model.common.CommonDataObject
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.Utils
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class ProfileFragment : BaseFragment(), View.OnClickListener {

    private val ARG_PARAM1 = "param1"
    private val ARG_PARAM2 = "param2"

    private var param1: String? = null
    private var param2: String? = null

    /**
     * Set in onAttach only when the host activity implements DrawerClickCallback; otherwise it
     * stays null and the drawer button's safe call does nothing.
     */
    var drawerClickCallback: DrawerClickCallback? = null
    lateinit var profile: Profile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUI reads view!!, so it has to run here, after onCreateView has returned the inflated
        // layout, and not earlier in onCreate.
        initUI()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DrawerClickCallback) {
            drawerClickCallback = context
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume, not just once when the view is created, refreshes the shown
        // data each time the fragment returns to the foreground, for example after an activity
        // started from here finishes.
        callApiGetProfile()
    }

    override fun initUI() {
        view!!.findViewById<MyImageView>(R.id.ivFragToolbarProfileDrawer).setOnClickListener(this)
        view!!.findViewById<MyImageView>(R.id.ivFragToolbarProfileEdit).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rlFragProfileChangePassword).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view by reference against the view found again by id,
        // so these ids must match the ones given listeners in initUI.
        if (v == view!!.findViewById<MyImageView>(R.id.ivFragToolbarProfileDrawer)) {
            drawerClickCallback?.onHomeButonClick()

        } else if (v == view!!.findViewById<MyImageView>(R.id.ivFragToolbarProfileEdit)) {
            // The profile is only available once it has been loaded from the server
            if (::profile.isInitialized) {
                IntentActivity.startEditProfileActivty(mContext, profile)
            }

        } else if (v == view!!.findViewById<RelativeLayout>(R.id.rlFragProfileChangePassword)) {
            IntentActivity.startChangePasswordActivity(mContext)
        }
    }

    private fun setUiData(profile: Profile) {
        Utils.loadPicture(mContext, profile.avatar, R.drawable.img_placeholder, view!!.findViewById<CircleImageView>(R.id.civFragProfile))
        // A null or blank name falls back to the hi_there string; for example a full_name of "   "
        // fails isNotBlank, takeIf yields null and the elvis supplies the greeting.
        view!!.findViewById<MyTextView>(R.id.tvFragProfileFullName).text = profile.full_name?.takeIf { it.isNotBlank() } ?: getString(R.string.hi_there)
        view!!.findViewById<MyTextView>(R.id.tvFragProfilePhoneNo).text = profile.contact_phone
        view!!.findViewById<MyTextView>(R.id.tvFragProfileEmail).text = profile.email_address
    }

    //CALL API - GET PROFILE
    private fun callApiGetProfile() {
        // When offline the request is skipped before the progress bar is shown, so there is
        // nothing to hide on this path.
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        // apiParameters must be non-null here; the request uses its query parameters and profile
        // body, subscribes on an IO thread and runs both callbacks on the main thread so they can
        // touch views.
        disposable = ApiClient.getClient().getprofile(apiParameters!!.queryParams(), apiParameters!!.getprofile())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    disposable?.dispose()
                    // The success and the error callback both hide the progress bar, so it is
                    // turned off whichever way the request ends.
                    hideProgressBar()
                    handleResponseGetProfile(response)
                },
                { e ->
                    disposable?.dispose()
                    hideProgressBar()
                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, e))
                })
    }

    private fun handleResponseGetProfile(response: Response<CommonResponse<CommonDataObject<Profile>>>?) {
        // The checks run in order: no response, empty body of a successful call, status in the
        // body, then HTTP failure; each failing path shows one message and returns.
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
                    // A body whose data or nested data is null throws at these !! calls; the catch
                    // below only prints the trace, so no message is shown and any earlier profile
                    // stays in place.
                    profile = body.data!!.data!!
                    setUiData(body.data!!.data!!)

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

    //Factory METHOD
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) = ProfileFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PARAM1, param1)
                putString(ARG_PARAM2, param2)
            }
        }
    }
}
