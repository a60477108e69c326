/*
 * Application subclass that, when the process starts, stores itself in the companion's appInstance
 * and registers an AppLifecycleTracker to receive every activity's lifecycle callbacks.
 */
package com.ralvaro.limerr

import android.app.Application

import com.ralvaro.limerr.utils.AppLifecycleTracker

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        appInstance = this
        registerActivityLifecycleCallbacks(AppLifecycleTracker())
    }

    companion object {
        var appInstance: App? = null
            private set
        var authKey: String? = null
            private set
        private val isResumeCallAlready = false

    }


}
