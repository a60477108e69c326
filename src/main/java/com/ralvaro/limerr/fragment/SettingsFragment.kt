/*
 * Drives a settings screen with a toolbar icon and three tappable rows, each row flipping its own
 * switch. The "enable all" switch acts as a master: toggling it copies its state to the PO and OP
 * switches, and toggling either of those sets the master to the AND of both. Every switch has a
 * checked-change listener that recolours its thumb and track, so colours follow both user taps and
 * programmatic changes. initUI must run only once the fragment's view exists. The drawer callback
 * is taken from the host in onAttach.
 */
package com.ralvaro.limerr.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.ralvaro.limerr.R
import com.ralvaro.limerr.common.BaseFragment
import com.ralvaro.limerr.interfaces.DrawerClickCallback
import kotlinx.android.synthetic.main.fragment_settings.view.*

/**
 * A simple [Fragment] subclass.
 * Use the [SettingsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SettingsFragment : BaseFragment() , View.OnClickListener{
    // Filled in onCreate from the arguments bundle written by newInstance; stays null when the
    // fragment has no arguments.
    private var param1: String? = null
    private var param2: String? = null

    var isEnableAll = false

    // Assigned in onAttach only when the host Context implements DrawerClickCallback; if it stays
    // null, tapping the toolbar icon does nothing.
    var drawerClickCallback: DrawerClickCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    // initUI is called here rather than in onCreateView because it reads the fragment's view,
    // which is set only after onCreateView returns.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DrawerClickCallback)
            drawerClickCallback = context
    }

    override fun initUI() {

        view!!.ivToolbar.setImageDrawable(mContext!!.getDrawable(R.drawable.img_home_drawer_black))
        view!!.tvToolbar.text = getString(R.string.settings)
        view!!.ivToolbar.setOnClickListener(this)

        // Clicks go to the row layouts, not the switches; onClick maps each row to its switch.
        view!!.llFragSettingsEnableAll.setOnClickListener(this)
        view!!.llFragSettingsPO.setOnClickListener(this)
        view!!.llFragSettingsOP.setOnClickListener(this)

        // The listeners fire only on later changes, so they do not recolour the switches for their
        // starting state.
        setSwitch()
    }

    // Routes the click by comparing the clicked view with the toolbar icon and each row in turn.
    override fun onClick(v: View?) {
        if(v == view!!.ivToolbar) {
            if(drawerClickCallback != null)
                drawerClickCallback!!.onHomeButonClick()
        }
        else if(v == view!!.llFragSettingsEnableAll) {
            // The master's new state is pushed to both children, e.g. master off with PO on and OP
            // off becomes master on, PO on, OP on.
            view!!.switchFragSettingsEnableAll.toggle()
            view!!.switchFragSettingsPO.isChecked = view!!.switchFragSettingsEnableAll.isChecked
            view!!.switchFragSettingsOP.isChecked = view!!.switchFragSettingsEnableAll.isChecked
        }
        else if(v == view!!.llFragSettingsPO) {
            view!!.switchFragSettingsPO.toggle()
            // The master is recomputed from both children, e.g. PO on and OP off gives master off.
            handleMasterCheckBox()
        }
        else if(v == view!!.llFragSettingsOP) {
            view!!.switchFragSettingsOP.toggle()
            handleMasterCheckBox()
        }
    }

    // Master is checked only when both OP and PO are checked.
    private fun handleMasterCheckBox() {
        view!!.switchFragSettingsEnableAll.isChecked = view!!.switchFragSettingsOP.isChecked && view!!.switchFragSettingsPO.isChecked
    }

    private fun setSwitch() {
        // Each listener picks tints by checked state: medium and dark main colours when on, gray
        // and light gray when off. They run for user toggles and for isChecked assignments that
        // change the value.
        view!!.switchFragSettingsEnableAll.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                view!!.switchFragSettingsEnableAll.thumbTintList = ContextCompat.getColorStateList(mContext!!,R.color.colorMediumMain)
                view!!.switchFragSettingsEnableAll.trackTintList = ContextCompat.getColorStateList(mContext!!,R.color.colorDarkMain)
            } else {
                view!!.switchFragSettingsEnableAll.thumbTintList = ContextCompat.getColorStateList(mContext!!,R.color.colorGray)
                view!!.switchFragSettingsEnableAll.trackTintList = ContextCompat.getColorStateList(mContext!!,R.color.colorLightGray)
            }
        }

        view!!.switchFragSettingsPO.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                view!!.switchFragSettingsPO.thumbTintList = ContextCompat.getColorStateList(mContext!!,R.color.colorMediumMain)
                view!!.switchFragSettingsPO.trackTintList = ContextCompat.getColorStateList(mContext!!,R.color.colorDarkMain)
            } else {
                view!!.switchFragSettingsPO.thumbTintList = ContextCompat.getColorStateList(mContext!!,R.color.colorGray)
                view!!.switchFragSettingsPO.trackTintList = ContextCompat.getColorStateList(mContext!!,R.color.colorLightGray)
            }
        }

        view!!.switchFragSettingsOP.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                view!!.switchFragSettingsOP.thumbTintList = ContextCompat.getColorStateList(mContext!!,R.color.colorMediumMain)
                view!!.switchFragSettingsOP.trackTintList = ContextCompat.getColorStateList(mContext!!,R.color.colorDarkMain)
            } else {
                view!!.switchFragSettingsOP.thumbTintList = ContextCompat.getColorStateList(mContext!!,R.color.colorGray)
                view!!.switchFragSettingsOP.trackTintList = ContextCompat.getColorStateList(mContext!!,R.color.colorLightGray)
            }
        }

    }

    companion object {
        private val ARG_PARAM1 = "param1"
        private val ARG_PARAM2 = "param2"

        /**
         * Stores both strings in the arguments bundle so onCreate can read them back, including
         * when the system recreates the fragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): SettingsFragment {
            val fragment = SettingsFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
