// Stand-in for play-services-maps (a renderer that needs Google Play services): a plain placeholder where
// the map would be, whose map keeps what the app draws on it.
package com.google.android.gms.maps

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class SupportMapFragment : Fragment() {
    private val map = GoogleMap()
    private val waiting = ArrayList<OnMapReadyCallback>()

    /** Hands over the map once this fragment's view exists. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        if (view != null) callback.onMapReady(map) else waiting.add(callback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(inflater.context).apply { setBackgroundColor(Color.rgb(200, 230, 201)) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        waiting.forEach { it.onMapReady(map) }
        waiting.clear()
    }
}
