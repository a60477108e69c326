/*
 * Holds one menu item's data as a Serializable data class, so it can be passed whole by Java
 * serialization; prices and prices2 default to empty lists and sizes to null, so callers may leave
 * them out.
 */
package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

/**
 * The generated equals and hashCode compare the array fields prices and sizes by reference, not by
 * their contents.
 */
data class MainCourse(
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
    var prices2 : ArrayList<Prices2X> = arrayListOf(),
    var cat_id: String,
    var sizes: Array<String>?=null,
    var dish_image: String,
    var is_addon_item_exist: Boolean,
): Serializable{
    /**
     * prices goes through contentToString, because an array's own toString prints only its
     * identity, not its elements.
     */
    override fun toString(): String {
        return "Menu(item_id='$item_id', merchant_id='$merchant_id', item_name='$item_name', item_description='$item_description', item_name_trans='$item_name_trans', item_description_trans='$item_description_trans', status='$status', price='$price', photo='$photo', discount='$discount', dish='$dish', prices=${prices.contentToString()}, prices2=$prices2, cat_id='$cat_id', dish_image='$dish_image')"
    }
}
