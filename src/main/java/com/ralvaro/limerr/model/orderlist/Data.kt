/*
 * Holds one order entry as mutable fields, with its merchant, delivery person and address, so it
 * can pass through Java serialization.
 */
package com.ralvaro.limerr.model.orderlist

import java.io.Serializable

/**
 * Serializing this also writes deliveryboy and address, so their types must be Serializable or
 * writing throws; only order_id_with_prefix may be null, and omitting it requires naming the later
 * arguments.
 */
data class Data(
    var order_id: String,
    var client_id: String,
    var merchant_id: String,
    var trans_type: String,
    var payment_type: String,
    var date_created: String,
    var date_created_raw: String,
    var total_w_tax: String,
    var status: String,
    var status_raw: String,
    var request_cancel: String,
    var order_locked: String,
    var request_cancel_status: String,
    var deliveryboy_id: String,
    var address_id: String,
    var order_id_with_prefix: String? = null,
    var merchant_name: String,
    var logo: String,
    var rating: String,
    var transaction: String,
    var add_review: Boolean,
    var add_cancel: Boolean,
    var cancel_status: String,
    var add_track: Boolean,
    var items_coma_separated: String,
    var deliveryboy: Deliveryboy,
    var address: Address
):Serializable
