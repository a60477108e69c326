package com.ralvaro.limerr.fragment

import android.content.Intent
import android.net.Uri
import android.view.View

import com.ralvaro.limerr.customeviews.MyFlowLayout

internal class PhoneCallClickListener(private val phone: String, private val fragment: HomeFragment, private val restaurantPhone: List<Any>, private val flowLayout: MyFlowLayout) : View.OnClickListener {
    override fun onClick(view: View) {
        // ACTION_DIAL only fills in the dialer, so the user still confirms the call and no call
        // permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phone")
        fragment.startActivity(intent)
    }
}
