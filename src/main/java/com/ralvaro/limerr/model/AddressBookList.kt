/*
 * Serializable address entry: location name, street, city, state, zipcode, country code,
 * coordinates and default flag, all stored as strings.
 */
package com.ralvaro.limerr.model

import java.io.Serializable

data class AddressBookList(
    var address: String,
    var id: String,
    var location_name: String,
    var country_code: String,
    var as_default: String,
    var street: String,
    var city: String,
    var state: String,
    var zipcode: String,
    var latitude: String,
    var longitude: String
) : Serializable
