/*
 * Gson response envelope holding an integer status, a message text and a payload of type T, each
 * read from its matching JSON key; status defaults to 0 and the payload to null.
 */
package com.ralvaro.limerr.model.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CommonResponse<T>(
    @SerializedName("status")
    @Expose
    var status: Int = 0,
    @SerializedName("message")
    @Expose
    var message: String = "",
    @SerializedName("data")
    @Expose
    var data: T? = null
)
