/*
 * Serializable add-on record whose nullable fields all default to null, so it can be built with
 * any subset of them.
 */
package com.ralvaro.limerr.model.orderdetail

import java.io.Serializable

/**
 * Unlike Data.offer, sub_item defaults to null rather than to an empty list.
 */
data class AddonItem(val subcat_id: String? = null,
                     val subcat_name: String? = null,
                     val size_id: String? = null,
                     val size_name: String? = null,
                     val multi_option: String? = null,
                     val multi_option_val: String? = null,
                     val two_flavor_position: String? = null,
                     val require_addons: String? = null,
                     val sub_item: ArrayList<SubItem>? = null): Serializable
