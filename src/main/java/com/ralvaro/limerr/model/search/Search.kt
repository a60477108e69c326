/*
 * A mutable Serializable data class for one search result, with price lists, optional sizes and an
 * add-on flag.
 */
package com.ralvaro.limerr.model.search

import java.io.Serializable

/**
 * prices and sizes are arrays, so the generated equals and hashCode compare them by reference, not
 * by content; sizes defaults to null.
 */
@SuppressWarnings("unused")
data class Search(
    var item_id: String,
    var merchant_id: String,
    var item_name: String,
    var category: String,
    var item_name_trans: Any,
    var item_description: String,
    var item_description_trans: Any,
    var photo: String,
    var discount: String,
    var cat_id: String,
    var item_name2: String,
    var item_type: String,
    var prices: Array<String> = arrayOf(),
    var prices2: ArrayList<Prices2> = ArrayList(),
    var sizes: Array<String>? = null,
    var is_addon_item_exist: Boolean
): Serializable
