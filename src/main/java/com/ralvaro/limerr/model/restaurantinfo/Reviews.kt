/*
 * Pairs a page name with its label in a serializable data class.
 */
package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

data class Reviews(
    var page_name: String,
    var label: String
) : Serializable
