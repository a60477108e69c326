/*
 * Holds one category's id, name, description and picture as strings, serializable as one object.
 */
package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

data class ListData(
    var cat_id:String,
    var category_name:String,
    var category_description:String,
    var category_pic:String
):Serializable
