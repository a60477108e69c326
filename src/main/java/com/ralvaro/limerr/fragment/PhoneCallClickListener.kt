/*
 * Click listener that opens the dialer with the phone string it was built with. It uses the
 * HomeFragment's context, so requireContext throws if the fragment is detached when the click
 * happens.
 */
package com.ralvaro.limerr.fragment

import android.view.View

import com.ralvaro.limerr.activity.IntentActivity
import com.ralvaro.limerr.customeviews.MyFlowLayout

internal class PhoneCallClickListener(private val phone: String, private val fragment: HomeFragment, private val restaurantPhone: List<Any>, private val flowLayout: MyFlowLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        IntentActivity.openDialerScreen(fragment.requireContext(), phone)
    }
}
