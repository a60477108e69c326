// Stand-in for the Google Places SDK, which the package registries here do not serve.
package com.google.android.libraries.places.api

import android.content.Context

object Places {
    private var apiKey: String? = null

    fun isInitialized(): Boolean = apiKey != null

    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }
}
