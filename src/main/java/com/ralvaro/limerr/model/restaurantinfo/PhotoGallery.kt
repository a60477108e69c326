/*
 * Pairs a gallery page name with its label, Serializable for passing whole.
 */
package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

data class PhotoGallery(
    var page_name: String,
    var label: String

):Serializable
