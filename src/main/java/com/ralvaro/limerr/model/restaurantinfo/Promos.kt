/*
 * Holds a promo's page name and label as serializable strings.
 */
package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

data class Promos(
    var page_name: String,
    var label: String
) :  Serializable
