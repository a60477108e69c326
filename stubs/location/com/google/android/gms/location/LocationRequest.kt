// Stand-in for play-services-location (a device service that needs Google Play services): how often a
// client wants fixes, in milliseconds.
package com.google.android.gms.location

class LocationRequest {
    var interval = 3600000L
    var fastestInterval = 600000L
    var priority = PRIORITY_HIGH_ACCURACY

    companion object {
        const val PRIORITY_HIGH_ACCURACY = 100

        @JvmStatic
        fun create() = LocationRequest()
    }
}
