/*
 * Carries a user's avatar, name parts, email and phone as required non-null strings.
 */
package com.ralvaro.limerr.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Profile(
    var avatar: String,
    var first_name: String,
    var last_name: String,
    var full_name: String,
    var email_address: String,
    var contact_phone: String
):Serializable
