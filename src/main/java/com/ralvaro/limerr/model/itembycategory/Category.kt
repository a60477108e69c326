/*
 * Serializable category record made of five strings, each of which must be supplied and none of
 * which may be null.
 */
package com.ralvaro.limerr.model.itembycategory

import java.io.Serializable

data class Category(
    var cat_id: String,
    var category_name: String,
    var category_description: String,
    var photo: String,
    var status: String
):Serializable
