package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

/**
 * Data class for restaurant rating
*/

data class Rating(
    var ratings: String,
    var votes: String,
    var review_count: String
) : Serializable
