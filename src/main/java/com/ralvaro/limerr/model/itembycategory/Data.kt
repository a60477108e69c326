/*
 * Holds one item under a category, with every value kept as text, plus its list of price entries;
 * implementing Serializable lets the whole object go through Java serialization.
 */
package com.ralvaro.limerr.model.itembycategory

import java.io.Serializable

/**
 * prices and prices2 default to empty; cat_id and dish_image follow them without defaults, so
 * skipping the defaults requires named arguments.
 */
data class Data(
    var item_id: String,

    var merchant_id: String,

    var item_name: String,

    var item_description: String,

    var status: String,

    var price: String,

    var photo: String,

    var discount: String,

    var dish: String,

    var item_type: String,

    var prices: Array<String> = arrayOf(),

    var prices2: ArrayList<Prices2> = arrayListOf(),

    var cat_id: String,

    var dish_image: String,
) : Serializable
