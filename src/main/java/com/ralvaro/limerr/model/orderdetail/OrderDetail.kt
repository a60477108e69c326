/*
 * Groups order, customer, delivery and address values into one mutable record that can be
 * serialized with Java serialization.
 */
package com.ralvaro.limerr.model.orderdetail

import java.io.Serializable

/**
 * Fields typed Any need serializable values at runtime, or serialization throws
 * NotSerializableException.
 */
data class OrderDetail(
    var order: Order,
    var customer: Customer,
    var customerAddress: Any,
    var review_as: String,
    var logo: String,
    var transaction: String,
    var payment_type: Any,
    var merchant_name: Any,
    var json_details: Any,
    var deliveryboy: Deliveryboy,
    var address: Address
):Serializable
