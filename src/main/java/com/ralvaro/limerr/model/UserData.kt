/*
 * Holds one user account record as mutable String properties covering identity, credentials,
 * address, verification state and linked merchant or payment identifiers; dates and flags are kept
 * as text too.
 */
package com.ralvaro.limerr.model

import java.io.Serializable

/**
 * As a data class, equals, hashCode and copy use all 31 properties, so records match only when
 * every field does, and hashCode changes whenever a var is reassigned; every field needs a
 * non-null String.
 */
data class UserData(var client_id: String,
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
                    var payment_customer_id: String) : Serializable
