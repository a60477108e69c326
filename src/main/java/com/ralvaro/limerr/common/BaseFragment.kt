/*
 * Base fragment with the same progress-overlay and toast helpers as the activity base class, plus
 * three Rx subscription slots. preferenceManager, apiParameters and mContext are all created in
 * onAttach, so they are unset until the fragment is attached.
 */
package com.ralvaro.limerr.common

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.ralvaro.limerr.R
import com.ralvaro.limerr.api.ApiParameters
import com.ralvaro.limerr.utils.PreferenceManager

import io.reactivex.disposables.Disposable

abstract class BaseFragment : Fragment() {

    var disposable: Disposable? = null
    var disposableTwo: Disposable? = null
    var disposableThree: Disposable? = null
    lateinit var mContext: Context
    val TAG: String = this.javaClass.simpleName
    var preferenceManager: PreferenceManager? = null
    var apiParameters: ApiParameters? = null

    protected abstract fun initUI()

    fun showProgressBar() {
        // view!! throws when the fragment has no view, so these helpers work only while the view
        // exists.
        view!!.findViewById<RelativeLayout>(R.id.progressBar)?.visibility = View.VISIBLE
    }

    fun hideProgressBar() {
        view!!.findViewById<RelativeLayout>(R.id.progressBar)?.visibility = View.GONE
    }

    fun showProgressBarBGWhite() {
        view!!.findViewById<RelativeLayout>(R.id.progressBarBGWhite)?.visibility = View.VISIBLE
    }

    fun hideProgressBarBGWhite() {
        view!!.findViewById<RelativeLayout>(R.id.progressBarBGWhite)?.visibility = View.GONE
    }

    fun toast(string: String) {
        // context is null once the fragment is detached.
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // mContext is lateinit, so reading it before onAttach throws.
        mContext = context
        preferenceManager = PreferenceManager(mContext)
        apiParameters = ApiParameters(mContext)
    }

}
