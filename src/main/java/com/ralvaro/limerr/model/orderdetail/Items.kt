/*
 * Holds one order item as a plain record of mostly string fields, two boolean flags, a price list
 * and an optional add-on list, with no logic beyond generated data-class members.
 */
package com.ralvaro.limerr.model.orderdetail

import java.io.Serializable

/**
 * Serializing an instance also serializes its Price and AddonItem elements, so they must be
 * serializable too; prices defaults to an empty list, but addon_item defaults to null.
 */
data class Items(
    var device_uiid: String,
    var item_id: String,
    var sub_item: String,
    var price: String,
    var qty: String,
    var device_platform: String,
    var merchant_id: String,
    var user_token: String,
    var with_size: String,
    var discount: String,
    var non_taxable: String,
    var item_name: String,
    var item_description: String,
    var photo: String,
    var prices: ArrayList<Price> = ArrayList(),
    var cooking_ref: Boolean,
    var addon_item: ArrayList<AddonItem>? = null,
    var ingredients: Boolean,
    var spicydish: String,
    var dish: String,
    var two_flavors: String,
    var gallery_photo: String,
    var not_available: String,
    var item_type: String? = null
) : Serializable
