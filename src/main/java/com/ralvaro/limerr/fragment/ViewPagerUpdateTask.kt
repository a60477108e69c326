/*
 * TimerTask that posts its Runnable to the Handler, so each timer tick runs on the handler's
 * thread.
 */
package com.ralvaro.limerr.fragment

import android.os.Handler

import java.util.TimerTask

class ViewPagerUpdateTask(private val handler: Handler, private val update: Runnable) : TimerTask() {
    override fun run() {
        handler.post(update)
    }
}
