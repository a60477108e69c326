/*
 * Holds a serializable menu page: paginate_total, ListData entries (empty list by default) and
 * ids.
 */
package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

data class RestaurantMenu(
    var paginate_total: Int,
    var list: ArrayList<ListData> = arrayListOf(),
    var item_id: String,
    var cat_id: String,
    var page_action: String
) : Serializable
