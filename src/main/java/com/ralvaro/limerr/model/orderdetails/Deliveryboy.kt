/*
 * Holds courier contact details as serializable Strings; only first_name may be null or omitted.
 */
package com.ralvaro.limerr.model.orderdetails

import java.io.Serializable

data class Deliveryboy(
    var first_name:String? = null,
    var last_name:String,
    var contact_email:String,
    var contact_phone:String,
    var avatar:String,
    var available_status:String): Serializable {
}
