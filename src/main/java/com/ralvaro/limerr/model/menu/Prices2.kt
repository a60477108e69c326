/*
 * One price entry for a menu item, with all three values kept as strings.
 */
package com.ralvaro.limerr.model.menu

import java.io.Serializable

data class Prices2(
    var original_price: String,
    var discount: String,
    var discounted_price_pretty: String
) : Serializable
