/*
 * Holds one payment option's code, name and mode, plus sandbox and live key pairs.
 */
package com.ralvaro.limerr.model

import java.io.Serializable

/**
 * Every field is nullable and defaults to null.
 */
data class PaymentMethods(
    var payment_code: String? = null,
    var payment_name: String? = null,
    var rzr_mode: String? = null,
    var razor_key_id_sanbox: String? = null,
    var razor_secret_key_sanbox: String? = null,
    var razor_key_id_live: String? = null,
    var razor_secret_key_live: String? = null
):Serializable
