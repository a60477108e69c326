/*
 * Holds one sized price entry; price is a String but discount_price an Int.
 */
package com.ralvaro.limerr.model.itemdetails

import java.io.Serializable

data class Prices(
    var price: String,
    var size: String,
    var size_id: Int,
    var formatted_price: String,
    var discount_price: Int,
    var formatted_discount_price: String
) : Serializable
