/*
 * Holds a discount and its prices as mutable strings, Java-serializable.
 */
package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

data class Prices2(
    var discount: String,
    var discounted_price_pretty: String,
    var original_price: String
) : Serializable
