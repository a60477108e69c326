/*
 * Gson wrapper for a single object read from the JSON key data, null by default.
 */
package com.ralvaro.limerr.model.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CommonDataObject<T>(
    @SerializedName("data")
    @Expose
    var data: T? = null
)
