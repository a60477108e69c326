/*
 * Pairs a Data payload with a page action string; serializing needs Data serializable.
 */
package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

data class Promo(
    var data: Data,
    var page_action: String
        ) : Serializable
