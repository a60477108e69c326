/*
 * Carries a merchant's name, rating and background URL as nullable, serializable data.
 */
package com.ralvaro.limerr.model.loadcart

import java.io.Serializable

data class Merchant(
    val restaurant_name : String? = null,
    val rating : Double? = null,
    val background_url : String? = null
) : Serializable
