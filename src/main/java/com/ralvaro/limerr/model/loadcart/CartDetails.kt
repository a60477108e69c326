/*
 * Holds one cart's merchant, delivery address, fee, tip, points and voucher data as an immutable,
 * serializable value.
 */
package com.ralvaro.limerr.model.loadcart

import java.io.Serializable

/**
 * Each property defaults to null, so any subset can be set; amounts and coordinates stay Strings
 * that need parsing before arithmetic, and the two Any? voucher fields must hold serializable
 * objects for Java serialization to succeed.
 */
data class CartDetails(
    val merchant_id: String? = null,
    val device_platform: String? = null,
    val cart_count: String? = null,
    val voucher_details: Any? = null,
    val street: String? = null,
    val city: String? = null,
    val state: String? = null,
    val zipcode: String? = null,
    val delivery_instruction: String? = null,
    val location_name: String? = null,
    val contact_phone: String? = null,
    val date_modified: String? = null,
    val tips: String? = null,
    val points_earn: String? = null,
    val points_apply: String? = null,
    val points_amount: String? = null,
    val country_code: String? = null,
    val delivery_fee: String? = null,
    val min_delivery_order: String? = null,
    val delivery_lat: String? = null,
    val delivery_long: String? = null,
    val save_address: String? = null,
    val distance: String? = null,
    val distance_unit: String? = null,
    val state_id: String? = null,
    val city_id: String? = null,
    val area_id: String? = null,
    val cart_subtotal: String? = null,
    val remove_tip: String? = null,
    val voucher_name: Any? = null,
    val merchant_delivery_estimation: String? = null
) : Serializable
