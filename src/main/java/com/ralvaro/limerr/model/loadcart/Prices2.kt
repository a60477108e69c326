/*
 * Holds price fields as nullable strings; values stay unparsed text.
 */
package com.ralvaro.limerr.model.loadcart

import java.io.Serializable

data class Prices2(
    val original_price: String? = null,
    val discount: String? = null,
    val discounted_price_pretty: String? = null,
) : Serializable
