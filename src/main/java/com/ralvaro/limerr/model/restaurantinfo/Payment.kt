/*
 * Wraps a single payment label in a Serializable record.
 */
package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

data class Payment(
    var label: String
):Serializable
