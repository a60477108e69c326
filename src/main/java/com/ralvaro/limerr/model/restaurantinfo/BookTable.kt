/*
 * Holds a page name and its label, serializable so it can be stored or passed as a whole object.
 */
package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

data class BookTable(
    var page_name:String,
    var label:String
):Serializable
