/*
 * Pairs a page name with its label in one Serializable record.
 */
package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

data class Menu(
    var page_name: String,
    var label: String
):Serializable
