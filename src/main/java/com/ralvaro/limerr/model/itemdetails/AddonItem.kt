/*
 * Holds one add-on grouping: subcategory and size identifiers with their names, option flag
 * strings, and the SubItem entries beneath it.
 */
package com.ralvaro.limerr.model.itemdetails

import java.io.Serializable
import java.util.ArrayList

/**
 * Every field is a mutable string except sub_item, which starts as a new empty list when omitted,
 * and java.io.Serializable allows Java object serialization.
 */
data class AddonItem(

    var subcat_id: String,
    var subcat_name: String,
    var size_id: String,
    var size_name: String,

    var multi_option : String,
    var multi_option_val : String,
    var two_flavor_position : String,
    var require_addons : String,

    var sub_item: ArrayList<SubItem> = ArrayList()): Serializable
