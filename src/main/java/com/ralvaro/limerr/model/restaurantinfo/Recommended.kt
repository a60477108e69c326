/*
 * Holds one recommended menu item as a java.io.Serializable data class. Price, size and
 * price-detail collections default to empty or null when not given.
 */
package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

data class Recommended(
    var item_id: String,
    var merchant_id: String,
    var item_name: String,
    var item_description: String,
    var item_name_trans: Any,
    var item_description_trans: Any,
    var status: String,
    var price: String,
    var photo: String,
    var discount: String,
    var dish: String,
    var item_type: String,
    var prices: Array<String> = arrayOf(),
    var prices2: ArrayList<Prices2> = arrayListOf(),
    var cat_id: String,
    var sizes: Array<String>?=null,
    var dish_image: String,
    var is_addon_item_exist: Boolean
) : Serializable {
    /**
     * Prints prices through contentToString, so elements show instead of an array identity. Labels
     * the output Menu and leaves out item_type, sizes and is_addon_item_exist.
     */
    override fun toString(): String {
        return "Menu(item_id='$item_id', merchant_id='$merchant_id', item_name='$item_name', item_description='$item_description', item_name_trans='$item_name_trans', item_description_trans='$item_description_trans', status='$status', price='$price', photo='$photo', discount='$discount', dish='$dish', prices=${prices.contentToString()}, prices2=$prices2, cat_id='$cat_id', dish_image='$dish_image')"
    }


}
