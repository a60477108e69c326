/*
 * Holds the same fields as Address but as a separate type, so converting between the two means
 * copying each field.
 */
package com.ralvaro.limerr.model.orderdetail

import java.io.Serializable

/**
 * No field has a default, so every value must be given at construction; all are var and may change
 * afterwards.
 */
data class CustomerAddress(
    var id: String,
    var client_id: String,
    var street: String,
    var city: String,
    var state: String,
    var zipcode: String,
    var location_name: String,
    var country_code: String,
    var as_default: String,
    var date_created: String,
    var date_modified: String,
    var ip_address: String,
    var latitude: String,
    var longitude: String,
    var address: String
) : Serializable
