/*
 * Holds a delivery person's name, contact details, avatar and availability as mutable strings,
 * serializable through Java serialization.
 */
package com.ralvaro.limerr.model.orderdetail

import java.io.Serializable

data class Deliveryboy(
    var first_name: String,
    var last_name: String,
    var contact_email: String,
    var contact_phone: String,
    var avatar: String,
    var available_status: String
) : Serializable
