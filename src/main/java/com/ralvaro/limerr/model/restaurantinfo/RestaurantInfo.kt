/*
 * Holds one restaurant's profile (contact, menu, hours, payment, location, rating, sharing) as a
 * mutable data class that implements java.io.Serializable, so it can be written whole through Java
 * serialization.
 */
package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

/**
 * Only five properties are nullable. payment starts as an empty list instead. Each referenced type
 * must also be Serializable, or serialization throws. gallery is an Array, so the generated equals
 * compares it by reference.
 */
data class RestaurantInfo(
    var restaurant_banner: String
    , var recommended: ArrayList<Recommended>? = null
    , var main_course: ArrayList<MainCourse>? = null
    , var promo: Promo? = null
    , var restaurant_phone: String
    , var restaurant_menu: RestaurantMenu
    , var opening: ArrayList<Opening>? = null
    , var payment: ArrayList<Payment> = ArrayList()
    , var information: String
    , var serviceList: ServiceList
    , var facebook_page: String
    , var twitter_page: String
    , var google_page: String
    , var merchant_id: String
    , var restaurant_name: String
    , var complete_address: String
    , var latitude: String
    , var lontitude: String
    , var cuisine: String
    , var logo: String
    , var background_url: String
    , var close_message: String
    , var status_raw: String
    , var status: String
    , var gallery: Array<String>? = null
    , var rating: Rating
    , var added_as_favorite: Boolean
    , var sponsored: String
    , var tab_menu_enabled: Int,
    var tab_menu: TabMenu
    , var share_options: ShareOptions
    , var delivery_fee: String
) : Serializable {

}
