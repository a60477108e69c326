package com.ralvaro.limerr.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.ralvaro.limerr.R

/**
 * Warns with a toast when a connectivity change leaves the device offline.
 */
class NetworkStateChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (!Utils.isConnectedToInternet(context))
            Utils.showToast(context, context.getString(R.string.no_internet_connection))
    }
}
