/*
 * Serializable record with the same five string fields as Category; each one must be supplied.
 */
package com.ralvaro.limerr.model.itembycategory

import java.io.Serializable

data class CategoryX(
    var cat_id: String,
    var category_name: String,
    var category_description: String,
    var photo: String,
    var status: String
):Serializable
