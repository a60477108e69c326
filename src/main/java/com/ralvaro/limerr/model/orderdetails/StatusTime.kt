/*
 * Carries one optional timestamp string per order status, which Gson reads from JSON.
 */
package com.ralvaro.limerr.model.orderdetails

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Any status missing from the JSON stays null, and keys must match field names exactly, such as
 * "Completed" with its capital.
 */
data class StatusTime (
        var accepted: String? = null,
        var inprogress: String? = null,
        var pending: String? = null,
        var cancelled: String? = null,
        @SerializedName("Delivery Started")
        var delivery_started: String? = null,

        var Completed: String? = null,
        var delivered: String? = null
): Serializable
