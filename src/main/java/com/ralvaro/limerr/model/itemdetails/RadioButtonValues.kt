/*
 * Holds one size option's raw and formatted prices, all as Strings.
 */
package com.ralvaro.limerr.model.itemdetails

import java.io.Serializable

data class RadioButtonValues(
    var formatted_price: String,
    var formatted_discount_price: String,
    var discount_price: String,
    var price: String,
    var size: String
) : Serializable {
    /**
     * Returns discount_price as stored, without parsing or formatting.
     */
    fun discountedPrice(): String {
        return discount_price
    }

    fun price(): String {
        return price
    }
}
