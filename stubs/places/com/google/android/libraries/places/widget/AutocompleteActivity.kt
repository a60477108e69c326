// Stand-in for the Google Places SDK, which the package registries here do not serve: its search screen.
// The user types a place and the device's own Geocoder finds it.
package com.google.android.libraries.places.widget

import android.app.Activity
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.google.android.gms.maps.model.LatLng

class AutocompleteActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val query = EditText(this)
        query.hint = "Search for a place"
        query.setSingleLine()
        query.imeOptions = EditorInfo.IME_ACTION_SEARCH
        query.setOnEditorActionListener { _, _, _ ->
            val place = Geocoder(this).getFromLocationName(query.text.toString(), 1)?.firstOrNull()
            if (place == null) {
                query.error = "No place found"
            } else {
                setResult(RESULT_OK, Intent().putExtra("latLng", LatLng(place.latitude, place.longitude)))
                finish()
            }
            true
        }
        setContentView(query, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    companion object {
        const val RESULT_ERROR = 2
    }
}
