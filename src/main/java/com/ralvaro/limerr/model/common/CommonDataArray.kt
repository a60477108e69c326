/*
 * Gson wrapper for a list read from the JSON key data, which starts as an empty list.
 */
package com.ralvaro.limerr.model.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CommonDataArray<T>(
    @SerializedName("data")
    @Expose
    var data: ArrayList<T> = arrayListOf()
)
