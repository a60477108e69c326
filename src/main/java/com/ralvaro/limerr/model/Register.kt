/*
 * Holds registration data: next step, customer token and contact details.
 */
package com.ralvaro.limerr.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Every field defaults to an empty string, never null.
 */
@Keep
data class Register(
    var next_step: String = "",
    var customer_token: String = "",
    var contact_phone : String = "",
    var email_address: String = "",
):Serializable
