/*
 * Holds one price entry as text, including a preformatted discounted price.
 */
package com.ralvaro.limerr.model.itembycategory

import java.io.Serializable

data class Prices2(
    var original_price:String,
    var discount:String,
    var discounted_price_pretty:String
):Serializable
