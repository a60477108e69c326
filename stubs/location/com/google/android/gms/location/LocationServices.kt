// Stand-in for play-services-location (a device service that needs Google Play services): hands on to the
// device's own LocationManager.
package com.google.android.gms.location

import android.content.Context
import android.location.LocationManager

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)

    @JvmStatic
    fun getSettingsClient(context: Context) = SettingsClient(context)

    /** The device's enabled providers that make fixes of their own. */
    internal fun providers(manager: LocationManager) =
        manager.getProviders(true).filter { it != LocationManager.PASSIVE_PROVIDER }
}
