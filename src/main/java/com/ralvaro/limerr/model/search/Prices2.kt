/*
 * Three mutable price-related strings held as text in a Serializable data class.
 */
package com.ralvaro.limerr.model.search

import java.io.Serializable

@SuppressWarnings("unused")
data class Prices2(
    var original_price: String,
    var discount: String,
    var discounted_price_pretty: String
):Serializable
