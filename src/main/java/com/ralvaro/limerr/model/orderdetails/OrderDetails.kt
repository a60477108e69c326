/*
 * Holds one order's details as a mutable, serializable record of non-null strings plus nested
 * Deliveryboy, Address and StatusTime values.
 */
package com.ralvaro.limerr.model.orderdetails

import java.io.Serializable

/**
 * Serializing this throws NotSerializableException unless Deliveryboy, Address and StatusTime are
 * Serializable too; generated equals and hashCode use every property, so changing a var changes
 * the hash.
 */
data class OrderDetails(
        var order_id: String,
        var merchant_id: String,
        var client_id: String,
        var trans_type: String,
        var status: String,
        var status_raw: String,
        var payment_type: String,
        var payment_type_raw: String,
        var deliveryboy_id: String,
        var address_id: String,
        var merchant_name: String,
        var logo: String,
        var review: String,
        var rating: String,
        var as_anonymous: String,
        var review_as: String,
        var transaction: String,
        var deliveryboy: Deliveryboy,
        var address: Address,
        var order_date: String,
        var statusTime: StatusTime,
        var estimated_delivery_time: String
        ):Serializable
