/*
 * Holds one price with its size, raw amount and formatted amounts; every field is required and
 * mutable.
 */
package com.ralvaro.limerr.model.orderdetail

import java.io.Serializable

data class Price(

    var price: String,
    var size: String,
    var size_id: Int,
    var formatted_price: String,
    var discount_price: Int,
    var formatted_discount_price: String,
):Serializable
