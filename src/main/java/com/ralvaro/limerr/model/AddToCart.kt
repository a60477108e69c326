/*
 * Serializable holder for a merchant id, cart count and refresh value.
 */
package com.ralvaro.limerr.model

import java.io.Serializable

data class AddToCart (
    var merchant_id : String,
    var cart_count : Int,
    var refresh : Int

) : Serializable
