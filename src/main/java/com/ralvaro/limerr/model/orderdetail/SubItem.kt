/*
 * Describes one sub item with text fields only; every field is nullable and defaults to null.
 */
package com.ralvaro.limerr.model.orderdetail

import java.io.Serializable

data class SubItem(
    val sub_item_id: String? = null,
    val sub_item_name: String? = null,
    val item_description: String? = null,
    val price: String? = null,
    val photo: String? = null,
    val pretty_price: String? = null,

):Serializable
