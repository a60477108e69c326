// Stand-in for play-services-location (a device service that needs Google Play services): receives the
// fixes of FusedLocationProviderClient.requestLocationUpdates.
package com.google.android.gms.location

import android.location.Location

abstract class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult?) {}
}

class LocationResult(val locations: List<Location>)
