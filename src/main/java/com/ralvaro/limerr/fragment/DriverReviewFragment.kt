/*
 * Shows the driver review screen, with a toolbar and five tip chips that behave as a single-choice
 * group. initUI sets the toolbar, preselects the no-tip chip and routes every click to onClick.
 * onClick sends toolbar taps to the host's DrawerClickCallback. For a tapped chip it calls
 * selectTip with that chip first, which repaints all five chips. The selection exists only in the
 * chips' colours; no field records it. newInstance stores two strings in the arguments bundle, and
 * onCreate reads them back.
 */
package com.ralvaro.limerr.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ralvaro.limerr.R
import com.ralvaro.limerr.common.BaseFragment
import com.ralvaro.limerr.interfaces.DrawerClickCallback
import com.ralvaro.limerr.interfaces.ItemClickCallback
import kotlinx.android.synthetic.main.fragment_driver_review.*

/**
 * A simple [Fragment] subclass.
 * Use the [DriverReviewFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class DriverReviewFragment : BaseFragment(), View.OnClickListener, ItemClickCallback {
    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null

    // Set in onAttach only when the host context implements DrawerClickCallback; otherwise it
    // stays null and toolbar taps do nothing.
    var drawerClickCallback: DrawerClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment is not built through newInstance, and both params
        // then stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_driver_review, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUI must run here, after onCreateView, because the synthetic view properties look up
        // views inside the fragment's view, which does not exist earlier.
        initUI()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DrawerClickCallback) {
            // The host is kept as a callback so the toolbar button can ask it to handle the
            // drawer.
            drawerClickCallback = context
        }
    }

    override fun initUI() {
        ivToolbar.setImageDrawable(mContext.getDrawable(R.drawable.img_home_drawer_black))
        tvToolbar.text = getString(R.string.driver_reviews)
        // The no-tip chip starts highlighted, so one chip is always shown as selected.
        selectTip(tvDriverReviewNoTip, tvDriverReviewOneTip, tvDriverReviewTwoTip, tvDriverReviewThreeTip, tvDriverReviewFourTip)
        ivToolbar.setOnClickListener(this)
        tvDriverReviewNoTip.setOnClickListener(this)
        tvDriverReviewOneTip.setOnClickListener(this)
        tvDriverReviewTwoTip.setOnClickListener(this)
        tvDriverReviewThreeTip.setOnClickListener(this)
        tvDriverReviewFourTip.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Views are matched by identity against the synthetic properties; a view that matches none
        // of them is ignored.
        when (v) {
            ivToolbar -> {
                drawerClickCallback?.onHomeButonClick()
            }
            tvDriverReviewNoTip -> {
                selectTip(tvDriverReviewNoTip, tvDriverReviewOneTip, tvDriverReviewTwoTip, tvDriverReviewThreeTip, tvDriverReviewFourTip)
            }
            tvDriverReviewOneTip -> {
                // Only the first argument matters; the other four are all painted unselected
                // whatever their order.
                selectTip(tvDriverReviewOneTip, tvDriverReviewTwoTip, tvDriverReviewThreeTip, tvDriverReviewFourTip, tvDriverReviewNoTip)
            }
            tvDriverReviewTwoTip -> {
                selectTip(tvDriverReviewTwoTip, tvDriverReviewThreeTip, tvDriverReviewFourTip, tvDriverReviewNoTip, tvDriverReviewOneTip)
            }
            tvDriverReviewThreeTip -> {
                selectTip(tvDriverReviewThreeTip, tvDriverReviewFourTip, tvDriverReviewNoTip, tvDriverReviewOneTip, tvDriverReviewTwoTip)
            }
            tvDriverReviewFourTip -> {
                selectTip(tvDriverReviewFourTip, tvDriverReviewNoTip, tvDriverReviewOneTip, tvDriverReviewTwoTip, tvDriverReviewThreeTip)
            }
        }
    }

    // Paints textView1 as selected (white text on the green capsule) and the other four as
    // unselected (black text on the gray capsule). Tapping the two-tip chip, for example, turns it
    // green and resets the previously green chip to gray, so no earlier selection needs to be
    // tracked.
    fun selectTip(textView1: TextView, textView2: TextView, textView3: TextView, textView4: TextView, textView5: TextView) {
        textView1.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
        textView1.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_capsule_green_fill_border_corner))

        textView2.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack))
        textView2.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_capsule_gray_fill_border_corner))

        textView3.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack))
        textView3.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_capsule_gray_fill_border_corner))

        textView4.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack))
        textView4.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_capsule_gray_fill_border_corner))

        textView5.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlack))
        textView5.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_capsule_gray_fill_border_corner))
    }

    override fun onItemClick(position: Int) {
    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment DriverReviewFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            DriverReviewFragment().apply {
                // The values go into the arguments bundle rather than fields because the framework
                // keeps arguments when it recreates the fragment.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
