/*
 * Shows the splash layout and makes sure a folder named after the app exists in external storage.
 * After a fixed delay, it sends the user to the intro screens or the main screen depending on a
 * stored preference. The pending routing lives on handler, and onDestroy clears it so a closed
 * splash does not start a screen later.
 */
package com.ralvaro.limerr.activity

import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.ralvaro.limerr.R
import com.ralvaro.limerr.utils.PreferenceManager

import kotlinx.android.synthetic.main.activity_splash.*

import java.io.File

class SplashActivity : AppCompatActivity(), View.OnClickListener {

    val mContext = this
    lateinit var preferenceManager: PreferenceManager
    /**
     * Built during construction on the main thread, so it posts the delayed routing to the main
     * looper.
     */
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        preferenceManager = PreferenceManager(mContext)
        initUI()
    }

    fun initUI() {

        makeAppFolderDir()

        // After 2000 ms opens the intro screens until their continue card has stored INTRO_KEY, the
        // main screen after that, and finishes, whether or not the button is pressed. Leaving the
        // splash first cancels it.
        handler.postDelayed({
            if (preferenceManager.getBoolPreference(PreferenceManager.PREF_INTRO, PreferenceManager.INTRO_KEY))
                IntentActivity.startMainActivty(mContext)
            else
                IntentActivity.startIntroScreensActivty(mContext)
            finish()
        }, 2000)

        btnSplashEnter.setOnClickListener(mContext)

    }

    override fun onDestroy() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v) {
            btnSplashEnter -> {

            }
        }
    }
    fun makeAppFolderDir() {
        val externalStorage = Environment.getExternalStorageDirectory()

        // The folder name comes from the app_name string resource, and mkdirs also creates any
        // missing parent directories.
        val folder = File(externalStorage, getString(R.string.app_name))
        if (!folder.exists()) {
            folder.mkdirs()
        }
    }

}
