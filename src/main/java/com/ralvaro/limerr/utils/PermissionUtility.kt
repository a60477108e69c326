/*
 * Checks and requests the fine and coarse location permissions together. The check passes only
 * when both are granted. Both request overloads use Constant.PERMISSION_REQUEST_LOCATION, so the
 * result arrives in the activity's or fragment's onRequestPermissionsResult under that code.
 */
package com.ralvaro.limerr.utils

import android.Manifest
import android.app.Activity
import android.content.Context

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import pub.devrel.easypermissions.EasyPermissions

object PermissionUtility {

    private val LOCATION_PERMISSIONS =
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun isLocationPermissionGranted(context: Context): Boolean =
        EasyPermissions.hasPermissions(context, *LOCATION_PERMISSIONS)

    fun requestLocationPermission(activity: Activity) =
        ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, Constant.PERMISSION_REQUEST_LOCATION)

    fun requestLocationPermission(fragment: Fragment) =
        fragment.requestPermissions(LOCATION_PERMISSIONS, Constant.PERMISSION_REQUEST_LOCATION)
}
