// Stand-in for the Google Places SDK, which the package registries here do not serve.
package com.google.android.libraries.places.widget

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode

object Autocomplete {
    /**
     * Mode and fields go unused here; the SDK's builder applies both.
     */
    class IntentBuilder(mode: AutocompleteActivityMode, fields: List<Place.Field>) {
        fun build(context: Context) = Intent(context, AutocompleteActivity::class.java)
    }

    fun getPlaceFromIntent(intent: Intent): Place = Place(intent.getParcelableExtra<LatLng>("latLng"))

    fun getStatusFromIntent(intent: Intent): Status = intent.getParcelableExtra("status")!!
}
