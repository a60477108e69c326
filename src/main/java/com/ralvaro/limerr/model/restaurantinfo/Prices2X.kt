/*
 * Mirrors Prices2 field for field as a separate serializable type.
 */
package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

data class Prices2X(
    var discount: String,
    var discounted_price_pretty: String,
    var original_price: String
) : Serializable
