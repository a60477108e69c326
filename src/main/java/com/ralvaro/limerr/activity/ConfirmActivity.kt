/*
 * Order confirmation screen. It reads a serialized PayNow from the launching intent and the saved
 * restaurant name from preferences, then puts the name and the prefixed order id into the
 * confirmation text. The toolbar icon, the back button and the still-hungry link all open the main
 * screen and finish. Track order instead opens order history for this order.
 */
package com.ralvaro.limerr.activity

import android.os.Bundle
import android.view.View

import com.ralvaro.limerr.R
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.model.paynow.PayNow
import com.ralvaro.limerr.utils.PreferenceManager

import kotlinx.android.synthetic.main.activity_confirm.*

class ConfirmActivity : BaseActivity(), View.OnClickListener {

    lateinit var payNow:PayNow
    lateinit var restaurant_name:String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm)
        // The launching intent must carry a PayNow under "payNow", and the restaurant name must
        // already be saved in preferences; otherwise the cast or the !! below throws.
        payNow = intent.getSerializableExtra("payNow") as PayNow
        restaurant_name= preferenceManager.getStringPreference(PreferenceManager.PREF_EXTRA,PreferenceManager.RESTAURANT_NAME)!!
        initUI()
    }

    override fun initUI() {
        tvToolbar.text = getString(R.string.confirmation)
        tvConfirmDesc.text = getString(R.string.order_placed,
            restaurant_name,payNow.order_id_with_prefix)
        ivToolbar.setOnClickListener(this)
        btnConfirmTrackOrder.setOnClickListener(this)
        tvConfirmStillHungry.setOnClickListener(this)
    }

    // Back opens the main screen rather than returning to whatever launched this one.
    override fun onBackPressed() {
        IntentActivity.startMainActivty(mContext)
        finish()
    }

    override fun onClick(v: View?) {
        if (v == ivToolbar) {
            IntentActivity.startMainActivty(mContext)
            finish()
        }else if(v == btnConfirmTrackOrder){
            // Passes order_id here, not the prefixed id shown in the confirmation text.
            IntentActivity.startOrderHistoryActivty(mContext,true,payNow.order_id)
            finish()
        }else if (v == tvConfirmStillHungry){
            IntentActivity.startMainActivty(mContext)
            finish()
        }
    }
}
