/*
 * Holds one sub-item record entirely as nullable strings, so price, sequence and dates stay
 * unparsed text.
 */
package com.ralvaro.limerr.model.loadcart

import java.io.Serializable

/**
 * Every field defaults to null, so partial data still constructs.
 */
data class SubItems(
    val sub_item_id: String? = null,
    val merchant_id: String? = null,
    val sub_item_name: String? = null,
    val item_description: String? = null,
    val category: String? = null,
    val price: String? = null,
    val photo: String? = null,
    val sequence: String? = null,
    val status: String? = null,
    val date_created: String? = null,
    val date_modified: String? = null,
    val ip_address: String? = null
) : Serializable
