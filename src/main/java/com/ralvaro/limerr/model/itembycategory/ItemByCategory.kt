/*
 * Bundles one category's items with its category list and paging values.
 */
package com.ralvaro.limerr.model.itembycategory

import java.io.Serializable

/**
 * category_list and data start empty when omitted; category is always required.
 */
data class ItemByCategory(
    var page_action: String,
    var paginate_total: Int,
    var category: Category,
    var category_list: ArrayList<CategoryX> = arrayListOf(),
    var data: ArrayList<Data> = arrayListOf(),
) : Serializable
