/*
 * Holds one item's details in a mutable, serializable data class; prices, add-ons and gallery
 * default to empty collections when omitted.
 */
package com.ralvaro.limerr.model.itemdetails

import java.io.Serializable

/**
 * Serializing fails unless Prices and AddonItem are serializable too; gallery is an Array, so
 * generated equals compares it by reference.
 */
data class Data(

    var merchant_id: String,

    var item_id: String,

    var item_name: String,


    var item_description: String,


    var discount: String,

    var photo: String,

    var prices: ArrayList<Prices> = arrayListOf(),

    var cooking_ref: Boolean,

    var addon_item: ArrayList<AddonItem> = arrayListOf(),

    var ingredients: Boolean,

    var spicydish: String,

    var dish: String,

    var two_flavors: String,

    var gallery_photo: String,

    var not_available: String,

    var item_type: String,

    var dish_list: String,

    var gallery: Array<String> = arrayOf(),

    var multiple_price: Boolean) : Serializable
