// Stand-in for play-services-maps (a renderer that needs Google Play services): camera updates as plain
// values.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

data class CameraUpdate(val target: LatLng?, val zoom: Float?, val bounds: LatLngBounds?, val width: Int, val height: Int, val padding: Int)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom, null, 0, 0, 0)

    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, width: Int, height: Int, padding: Int) =
        CameraUpdate(null, null, bounds, width, height, padding)
}
