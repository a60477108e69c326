/*
 * Models one Item as mostly nullable String fields that default to null, so any can be absent;
 * only size_id is an Int, and out_of_stock is a Boolean that defaults to false.
 */
package com.ralvaro.limerr.model.loadcart

import java.io.Serializable

/**
 * Only sub_items and out_of_stock are var, so they alone can be changed after construction.
 */
data class Item(
    val item_id: String? = null,
    val item_name: String?= null,
    val size_words: String?= null,
    val size_id: Int? = null,
    val qty: String?= null,
    val normal_price: String?= null,
    val discounted_price: String?= null,
    val discount: String?= null,
    val order_notes: String?= null,
    val cooking_ref: String?= null,
    val ingredients: String?= null,
    val non_taxable: String?= null,
    val category_id: String? = null,
    val category_name: String? = null,
    val item_type: String? = null,
    val item_description: String  ?= null,
    val size: String? = null,
    var sub_items: ArrayList<SubItems>? = null,
    var out_of_stock: Boolean = false
) : Serializable
