/*
 * Holds a page of review Data with paging and rating summary; avg_rate is a Float, while
 * total_rates stays a String.
 */
package com.ralvaro.limerr.model.reviewlist

import java.io.Serializable

data class ReviewList(
    var page_action: String,
    var paginate_total: Int,
    var element: String,
    var element_list: String,
    var restaurant_name: String,
    var total_rates: String,
    var avg_rate: Float,
    var data: ArrayList<Data> = ArrayList()
) : Serializable
