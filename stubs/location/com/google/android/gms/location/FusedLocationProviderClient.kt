// Stand-in for play-services-location (a device service that needs Google Play services): fixes come from
// the device's own LocationManager.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FusedLocationProviderClient internal constructor(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = HashMap<LocationCallback, LocationListener>()

    /** The newest fix any provider holds, or null when the device has none yet. */
    val lastLocation: Task<Location>
        get() = Tasks.forResult<Location>(LocationServices.providers(manager).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time })

    /** Each new fix of the enabled providers reaches [callback], until it is removed. */
    fun requestLocationUpdates(request: LocationRequest?, callback: LocationCallback?, looper: Looper?) {
        removeLocationUpdates(callback!!)
        val listener = LocationListener { callback.onLocationResult(LocationResult(listOf(it))) }
        listeners[callback] = listener
        for (provider in LocationServices.providers(manager)) {
            manager.requestLocationUpdates(provider, request!!.interval, 0f, listener, looper ?: Looper.getMainLooper())
        }
    }

    fun removeLocationUpdates(callback: LocationCallback) {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
    }
}
