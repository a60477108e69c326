/*
 * Holds an integer enabled value and an optional array of voucher strings, serializable as one
 * object.
 */
package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

data class Data(
    var enabled:Int,
    var voucher: Array<String>? = null
): Serializable
