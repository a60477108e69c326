/*
 * Gets the device location from the fused location provider and reports it through
 * LocationHelperCallback, either once or continuously. Building the helper starts the work at
 * once. With permission granted, one-shot mode tries the cached last location and falls back to a
 * live request, while continuous mode goes straight to a settings check and then to updates.
 * Without permission, it asks through the fragment or activity. The host must forward
 * onRequestPermissionsResult, onActivityResult, onPause and onResume, because the permission
 * retry, the settings resolution and restarting updates all depend on those calls.
 */
package com.ralvaro.limerr.utils

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.location.Location

import androidx.fragment.app.Fragment

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.ralvaro.limerr.R
import com.ralvaro.limerr.interfaces.LocationHelperCallback

import pub.devrel.easypermissions.AfterPermissionGranted

class ContinuousLocationHelper(
    val mContext: Context,
    val activity: Activity,
    val fragment: Fragment? = null,
    val isContinuousLocation: Boolean = false,
    val callback: LocationHelperCallback
) {

    /**
     * For hosts with no fragment, so any permission request goes through the activity.
     */
    constructor(
        mContext: Context,
        activity: Activity,
        isContinuousLocation: Boolean = false,
        callback: LocationHelperCallback
    ) : this(mContext, activity, null, isContinuousLocation, callback)

    val TAG = ContinuousLocationHelper::class.java.simpleName

    var fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(mContext)
    /**
     * Shown only while waiting on a live request after a cache miss or a settings resolution; the
     * first location result hides it.
     */
    var progressDialog: ProgressDialog =
        Utils.getProgressDialog(mContext, mContext.getString(R.string.fetching_location))
    private var locationRequest: LocationRequest? = null
    private var locationCallback: LocationCallback? = null
    /**
     * Holds the most recent non-null fix; a later batch with no usable location keeps the old
     * value.
     */
    var mLastLocation: Location? = null
    /**
     * Set true once the settings check passes or is resolved, so onResume knows to restart
     * updates; a one-shot fix sets it false so later resumes do not request again.
     */
    var canStartLocationUpdate = false

    /**
     * Runs after the properties above are set, so fusedLocationClient and progressDialog exist
     * before getCurrentLocation uses them.
     */
    init {
        getCurrentLocation()
    }

    private fun getCurrentLocation() {
        if (PermissionUtility.isLocationPermissionGranted(mContext)) {
            if (isContinuousLocation) {
                createLocationRequest(false)
            } else {
                // The cached location can be null when there is no recent fix, for example after a
                // reboot; that case retries with a live request and shows the progress dialog.
                fusedLocationClient.lastLocation.addOnCompleteListener {
                    if (it.isSuccessful) {
                        if (it.result != null) {
                            mLastLocation = it.result
                            callback.onHelperLocationFound(mLastLocation!!)
                        } else {
                            createLocationRequest(true)
                        }
                    } else {
                        callback.onHelperLocationFail()
                    }
                }
            }

            // The task listeners registered above complete asynchronously, so this callback is in
            // place before startLocationUpdates hands it to the provider.
            locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult?) {
                    locationResult ?: return
                    // Takes the first non-null location in the batch; if there is none,
                    // mLastLocation keeps any earlier fix, so failure is reported only when no fix
                    // was ever found.
                    for (location in locationResult.locations) {
                        if (location != null) {
                            mLastLocation = location
                            break
                        }
                    }
                    Utils.hidDialog(progressDialog)
                    if (mLastLocation != null) {
                        // One-shot mode stops after the first fix, so the callback fires once;
                        // continuous mode keeps reporting every batch.
                        if (!isContinuousLocation) {
                            canStartLocationUpdate = false
                            stopLocationUpdates()
                        }
                        callback.onHelperLocationFound(mLastLocation!!)
                    } else {
                        callback.onHelperLocationFail()
                    }
                }
            }
        } else {
            /**
             * request location permission if not granted
             */
            if (fragment == null) {
                PermissionUtility.requestLocationPermission(activity)
            } else {
                PermissionUtility.requestLocationPermission(fragment)
            }
        }
    }


    @AfterPermissionGranted(Constant.PERMISSION_REQUEST_LOCATION)
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            Constant.PERMISSION_REQUEST_LOCATION -> {
                if (PermissionUtility.isLocationPermissionGranted(mContext)) {
                    getCurrentLocation()
                } else {
                    // The message cannot be dismissed by tapping outside it, so
                    // onHelperLocationFail is reported only after the user presses OK.
                    AlertMessage.showMessage(
                        mContext,
                        mContext.getString(R.string.location_permission_required),
                        object : AlertMessageCallback() {
                            override fun onPositiveButtonClick() {
                                super.onPositiveButtonClick()
                                callback.onHelperLocationFail()
                            }
                        },
                        false
                    )
                }
            }
        }
    }

    /**
     * isRequestForRetry is true only on the one-shot cache-miss path, which is the only caller
     * that shows the progress dialog here.
     */
    fun createLocationRequest(isRequestForRetry: Boolean) {
        locationRequest = LocationRequest.create()?.apply {
            // Asks for a fix about every 10 seconds, but accepts one as often as every 5 seconds
            // if other apps request them.
            interval = 10000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest!!)

        val client: SettingsClient = LocationServices.getSettingsClient(mContext)
        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())

        task.addOnSuccessListener {
            LogHelper.e(TAG, "here you can request for location..")
            if (isRequestForRetry) {
                Utils.showDialog(progressDialog)
            }
            canStartLocationUpdate = true
            startLocationUpdates()
        }

        // A resolvable failure, such as location being turned off, opens the system dialog; its
        // answer comes back through onActivityResult with REQUEST_CHECK_SETTINGS. Any other
        // failure is reported at once.
        task.addOnFailureListener { e ->
            if (e is ResolvableApiException) {
                try {
                    e.startResolutionForResult(
                        activity,
                        Constant.REQUEST_CHECK_SETTINGS
                    )
                } catch (sendEx: IntentSender.SendIntentException) {
                    // Ignore the error.
                }
            } else {
                callback.onHelperLocationFail()
            }
        }
    }

    private fun startLocationUpdates() {
        // Checked again because onResume can call this after the user has revoked the permission.
        if (PermissionUtility.isLocationPermissionGranted(mContext)) {
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null)
        }
    }

    fun onPause() {
        stopLocationUpdates()
    }

    fun onResume() {
        if (canStartLocationUpdate) {
            startLocationUpdates()
        }
    }

    private fun stopLocationUpdates() {
        // If permission was never granted, no callback was created and there is nothing to remove.
        locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
    }


    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            Constant.REQUEST_CHECK_SETTINGS -> {
                // Updates do not start here; they start in onResume when the host returns to the
                // foreground after the settings dialog, and that reads this flag.
                if (resultCode == Activity.RESULT_OK) {
                    canStartLocationUpdate = true
                    Utils.showDialog(progressDialog)
                } else {
                    callback.onHelperLocationFail()
                }
            }
        }
    }
}
