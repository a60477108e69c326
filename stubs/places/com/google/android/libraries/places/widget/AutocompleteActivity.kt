// Stand-in for the Google Places SDK, which the package registries here do not serve.
package com.google.android.libraries.places.widget

object AutocompleteActivity {
    const val RESULT_ERROR = 2
}
