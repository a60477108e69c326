// Stand-in for play-services-maps (a renderer that needs Google Play services): what a marker or a
// polyline is drawn with, kept as given.
package com.google.android.gms.maps.model

class MarkerOptions {
    var position: LatLng? = null
        private set
    var title: String? = null
        private set
    var icon: BitmapDescriptor? = null
        private set

    fun position(latLng: LatLng) = apply { position = latLng }

    fun title(title: String?) = apply { this.title = title }

    fun icon(icon: BitmapDescriptor) = apply { this.icon = icon }
}

class PolylineOptions {
    val points = ArrayList<LatLng>()
    var color = 0
        private set
    var width = 0f
        private set

    fun add(point: LatLng) = apply { points.add(point) }

    fun color(color: Int) = apply { this.color = color }

    fun width(width: Float) = apply { this.width = width }
}

/** A default marker, told apart by its hue. */
data class BitmapDescriptor(val hue: Float)

object BitmapDescriptorFactory {
    const val HUE_RED = 0f
    const val HUE_GREEN = 120f

    @JvmStatic
    fun defaultMarker(hue: Float) = BitmapDescriptor(hue)
}
