// Stand-in for play-services-maps (a renderer that needs Google Play services): draws nothing and keeps
// the markers, polylines and last camera update it is given.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions

class GoogleMap {
    var mapType = MAP_TYPE_NORMAL
    val uiSettings = UiSettings()
    val markers = ArrayList<MarkerOptions>()
    val polylines = ArrayList<PolylineOptions>()
    var camera: CameraUpdate? = null
        private set

    fun addMarker(options: MarkerOptions) {
        markers.add(options)
    }

    fun addPolyline(options: PolylineOptions) {
        polylines.add(options)
    }

    fun animateCamera(update: CameraUpdate) {
        camera = update
    }

    companion object {
        const val MAP_TYPE_NORMAL = 1
    }
}

class UiSettings {
    var isMapToolbarEnabled = true
}
