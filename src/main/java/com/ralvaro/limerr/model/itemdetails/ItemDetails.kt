/*
 * Holds an item's detail fields and nested Data in a mutable data class marked Serializable.
 */
package com.ralvaro.limerr.model.itemdetails

import java.io.Serializable

data class ItemDetails(
    var currency_symbol: String,
    var inventory_enabled: Int,
    var cat_id: String,
    var data: Data,
    var cart_data: String,
    var ordering_disabled: Boolean,
    var ordering_msg: String
):Serializable
