/*
 * Holds one customer's account, address, contact, verification and login details as String
 * properties, and is Serializable so the record can be written and read back as one object.
 */
package com.ralvaro.limerr.model.orderdetail

import java.io.Serializable

/**
 * Every property is a non-null String with no default, so callers must pass all of them, dates and
 * flags included, as text; the generated equals and copy cover every field.
 */
data class Customer(
    var client_id: String,
    var merchant_id: String,
    var social_strategy: String,

    var first_name: String,
    var last_name: String,
    var email_address: String,
    var password: String,

    var street: String,
    var city: String,
    var state: String,
    var zipcode: String,
    var country_code: String,
    var location_name: String,

    var contact_phone: String,
    var lost_password_token: String,
    var date_created: String,
    var date_modified: String,
    var last_login: String,
    var ip_address: String,
    var status: String,
    var token: String,
    var mobile_verification_code: String,
    var mobile_verification_date: String,
    var custom_field1: String,
    var custom_field2: String,
    var avatar: String,
    var email_verification_code: String,
    var is_guest: String,
    var verify_code_requested: String,
    var single_app_merchant_id: String,
    var social_id: String,
    var payment_customer_id: String,

    ) : Serializable
