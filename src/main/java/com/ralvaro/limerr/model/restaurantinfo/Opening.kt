/*
 * Holds one day's hours and open text as a Serializable record.
 */
package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

data class Opening(
    var day: String,
    var hours: String,
    var open_text: String
):Serializable
