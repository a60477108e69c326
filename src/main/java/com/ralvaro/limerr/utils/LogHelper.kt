/*
 * Thin wrappers over android.util.Log. printStackTrace logs the full trace at error level under
 * the tag "LogHelper".
 */
package com.ralvaro.limerr.utils

import android.util.Log

object LogHelper {
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun printStackTrace(e: Exception) {
        Log.e("LogHelper", Log.getStackTraceString(e))
    }
}
