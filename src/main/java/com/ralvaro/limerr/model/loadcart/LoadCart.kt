/*
 * Groups a cart's merchant, checkout, pricing, points, delivery and payment values into one data
 * class whose fields are all nullable, which Java serialization can write as a single object
 * graph.
 */
package com.ralvaro.limerr.model.loadcart

import java.io.Serializable

/**
 * Every property defaults to null, so LoadCart() builds an empty cart; the generated equals and
 * hashCode compare cart_error by array reference, and serialization needs each element of the Any
 * lists to be Serializable.
 */
data class LoadCart(
    val merchant : Merchant? = null,
    val is_apply_tax : Int? = null,
    val checkout_stats : CheckoutStats? = null,
    val has_addressbook : Int? = null,
    val services : Services? = null,
    val transaction_type : String? = null,
    val default_delivery_date : String? = null,
    val default_delivery_date_pretty : String? = null,
    val required_delivery_time : String? = null,
    val opt_contact_delivery : String? = null,
    val data : Data? = null,
    val cart_details : CartDetails? = null,
    val cart_error : Array<String>? = null,
    val points_enabled : String? = null,
    val points_earn : String? = null,
    val pts_label_earn : String? = null,
    val available_points : Int? = null,
    val available_points_label : String? = null,
    val pts_disabled_redeem : String? = null,
    val cart_discounted_amount : Int? = null,
    val total_without_discount_price : Int? = null,
    val items_which_not_available : ArrayList<Any>? = null,
    val delivery_distance_covered : String? = null,
    val distance_unit : String? = null,
    val merchant_settings : MerchantSettings? = null,
    val payment_list_count : Int? = null,
    val payment_list : ArrayList<Any>? = null
) : Serializable
