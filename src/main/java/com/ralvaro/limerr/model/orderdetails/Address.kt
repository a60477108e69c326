/*
 * Carries one order's delivery address as plain, mutable text fields that Java serialization can
 * write out, with value equality from the data class.
 */
package com.ralvaro.limerr.model.orderdetails

import java.io.Serializable

/**
 * Coordinates and the default flag are Strings, not numbers or booleans.
 */
data class Address(
    var id:String,
    var client_id:String,
    var street:String,
    var city:String,
    var state:String,
    var zipcode:String,
    var location_name:String,
    var country_code:String,
    var as_default:String,
    var date_created:String,
    var date_modified:String,
    var ip_address:String,
    var latitude:String,
    var longitude:String,
    var address:String) : Serializable {

}
