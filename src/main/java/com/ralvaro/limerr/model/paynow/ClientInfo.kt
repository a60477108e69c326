/*
 * Serializable customer name, email and phone, nested in PayNow as client_info.
 */
package com.ralvaro.limerr.model.paynow

import java.io.Serializable

data class ClientInfo(
    var first_name:String,
    var last_name:String,
    var email_address:String,
    var contact_phone:String
    ):Serializable
