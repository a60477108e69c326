/*
 * Describes one saved client address, with every value kept as a string, coordinates and flags
 * included.
 */
package com.ralvaro.limerr.model.orderlist

import java.io.Serializable

/**
 * There are no defaults, so callers must supply all fifteen non-null fields; latitude and
 * longitude must be parsed before numeric use.
 */
data class Address (
        var id : String,
        var client_id : String,
        var street : String,
        var city : String,
        var state : String,
        var zipcode : String,
        var location_name : String,
        var country_code : String,
        var as_default : String,
        var date_created: String,
        var date_modified : String,
        var ip_address : String,
        var latitude : String,
        var longitude : String,
        var address : String


): Serializable
