/*
 * Base activity that applies a saved language before the screen is created, holds two Rx
 * subscriptions that it disposes in onDestroy, and gives subclasses helpers for progress overlays,
 * toasts, a connectivity receiver and storage/camera permissions. Android calls attachBaseContext
 * before onCreate, so attachBaseContext builds preferenceManager and onCreate can then read the
 * language from it again. apiParameters is set up only inside onCreate. registerReceiver and
 * unRegisterReceiver work as a pair through the networkStateChangeReceiver field. The permission
 * request and its result handler share Constant.REQUEST_PERMISSIONS_CODE.
 */
package com.ralvaro.limerr.common

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.ralvaro.limerr.R
import com.ralvaro.limerr.api.ApiParameters
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.LocaleHelper
import com.ralvaro.limerr.utils.NetworkStateChangeReceiver
import com.ralvaro.limerr.utils.PreferenceManager
import com.ralvaro.limerr.utils.Utils

import io.reactivex.disposables.Disposable

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Subclasses assign these. onDestroy disposes only the value each field holds at that moment.
     */
    var disposable: Disposable? = null
    var disposableTwo: Disposable? = null
    val mContext: Context
        get() = this
    /**
     * javaClass is resolved on the instance, so the tag holds the concrete subclass name.
     */
    protected var TAG: String = this.javaClass.simpleName
    var networkStateChangeReceiver: NetworkStateChangeReceiver? = null
    lateinit var baseActivity: BaseActivity
    lateinit var preferenceManager: PreferenceManager
    lateinit var apiParameters: ApiParameters

    override fun onCreate(savedInstanceState: Bundle?) {
        // preferenceManager is already set here because attachBaseContext runs first. The locale
        // is applied before super.onCreate runs.
        var language = preferenceManager.getLanguage(PreferenceManager.LANGUAGE)!!
        Utils.setLocale(language,resources)
        super.onCreate(savedInstanceState)
        baseActivity = this
        // This is created only after super.onCreate, so subclasses must not read apiParameters
        // before their own super.onCreate call returns.
        apiParameters = ApiParameters(mContext)
    }

    protected abstract fun initUI()

    override fun attachBaseContext(newBase: Context?) {
        // The guard keeps the existing instance if attachBaseContext is called on an activity that
        // already has one.
        if (!::preferenceManager.isInitialized) {
            preferenceManager = PreferenceManager(newBase!!)
        }

        val language = preferenceManager.getLanguage(PreferenceManager.LANGUAGE)

        // The context returned by LocaleHelper.setLocale becomes the base context, not newBase
        // itself.
        super.attachBaseContext(LocaleHelper.setLocale(newBase, language))
    }


    fun registerReceiver() {

        // register connection status listener
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        intentFilter.priority = 100
        networkStateChangeReceiver = NetworkStateChangeReceiver()
        // Each call makes a new receiver and overwrites the field. unRegisterReceiver removes only
        // the latest one.
        registerReceiver(networkStateChangeReceiver, intentFilter)
        toast("registerReceiver")

    }

    fun unRegisterReceiver() {
        // Calling this before registerReceiver does nothing. The field is not cleared after
        // unregistering.
        if (networkStateChangeReceiver != null) {
            unregisterReceiver(networkStateChangeReceiver)
            toast("UnRegisterReceiver")
        }
    }

    fun showProgressBar() {
        // findViewById returns null when the current layout has no such id, so ?. turns these
        // helpers into no-ops on screens without the overlay.
        findViewById<RelativeLayout>(R.id.progressBar)?.visibility = View.VISIBLE
    }

    fun hideProgressBar() {
        findViewById<RelativeLayout>(R.id.progressBar)?.visibility = View.GONE
    }

    fun showProgressBarBGWhite() {
        findViewById<RelativeLayout>(R.id.progressBarBGWhite)?.visibility = View.VISIBLE
    }

    fun hideProgressBarBGWhite() {
        findViewById<RelativeLayout>(R.id.progressBarBGWhite)?.visibility = View.GONE
    }

    fun toast(string: String) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        disposable?.dispose()
        disposableTwo?.dispose()
        super.onDestroy()
    }

    /**
     * Default accepts everything. Subclasses override it to validate their input.
     */
    open fun checkValidation(): Boolean {
        return true
    }

    protected fun checkStorageAndCameraPermission(): Boolean {
        // Returns true only when read storage, write storage and camera are all granted.
        // READ_PHONE_STATE, which is also requested below, is not checked.
        return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                && (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)))
    }


    /*
   * This Method is used to request storage and camera permission
   * */
    protected fun requestStorageAndCameraPermission() {
        // Four permissions are requested under one code, and the outcome arrives in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA,Manifest.permission.READ_PHONE_STATE),
            Constant.REQUEST_PERMISSIONS_CODE
        )

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == Constant.REQUEST_PERMISSIONS_CODE) {
            if (grantResults.isNotEmpty()) {
                // Only indices 0 to 2 are checked, which match read, write and camera in the
                // request order. The phone-state result at index 3 is ignored.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED ) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // If no rationale is due, which includes permissions denied with "don't
                        // ask again", no dialog appears and nothing else happens.
                        if (permissions.take(3).any { shouldShowRequestPermissionRationale(it) }) {
                            showMessageOKCancel("You need to allow access to both the permissions",
                                DialogInterface.OnClickListener { _, _ ->
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // The retry asks again for only the three checked
                                        // permissions.
                                        requestPermissions(
                                            arrayOf(
                                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.CAMERA
                                            ),
                                            Constant.REQUEST_PERMISSIONS_CODE
                                        )
                                    }
                                })
                        }
                    }

                }
            }
        }
    }


    private fun showMessageOKCancel(message: String, okListener: DialogInterface.OnClickListener) {
        // Cancel has no listener, so it only dismisses the dialog.
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", okListener)
            .setNegativeButton("Cancel", null)
            .create()
            .show()
    }



}
