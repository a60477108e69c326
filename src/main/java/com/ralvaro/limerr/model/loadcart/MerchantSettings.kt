/*
 * Holds merchant settings as nullable strings, each defaulting to null when not given.
 */
package com.ralvaro.limerr.model.loadcart

import java.io.Serializable

data class MerchantSettings(
    val order_verification: String? = null,
    val enabled_voucher: String? = null,
    val enabled_tip: String? = null,
    val tip_default: String? = null

) : Serializable
