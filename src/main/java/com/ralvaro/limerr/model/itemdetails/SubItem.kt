/*
 * Holds one sub-item's id, name, description, photo, raw and display prices (both as text) and
 * translated texts, plus a mutable selection flag; the class is Serializable.
 */
package com.ralvaro.limerr.model.itemdetails

import java.io.Serializable

data class SubItem(
    var sub_item_id: String,
    var sub_item_name: String,
    var item_description: String,
    var price: String,
    var photo: String,
    var sub_item_name_trans: SubItemNameTrans,
    var item_description_trans: ItemDescriptionTransX,
    var pretty_price: String,
    var isSelected: Boolean
) : Serializable
