/*
 * Serializable bundle of eight required fields; serializing it throws unless every field's object
 * is Serializable too.
 */
package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

data class TabMenu (
        var menu: Menu,
        var about: About,
        var reviews: Reviews,
        var location: Location,
        var book_table: BookTable,
        var photo_gallery: PhotoGallery,
        var information: Information,
        var promos: Promos
): Serializable
