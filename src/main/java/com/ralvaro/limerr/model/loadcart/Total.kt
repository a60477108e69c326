/*
 * Holds a cart's money figures as one immutable value that Java serialization can write out and
 * read back.
 */
package com.ralvaro.limerr.model.loadcart

import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so an instance can be built with no arguments
 * and any figure may be missing. Some amounts, such as tax_amt and tips, are Strings while others
 * are Doubles, so callers must parse them before doing arithmetic.
 */
data class Total(
    val subtotal: Double? = null,
    val taxable_total: Double? = null,
    val delivery_charges: Double? = null,
    val total: Double? = null,
    val tax: Double? = null,
    val tax_amt: String? = null,
    val curr: String? = null,
    val mid: String? = null,
    val discounted_amount: Double? = null,
    val merchant_discount_amount: Double? = null,
    val merchant_packaging_charge: String? = null,
    val less_voucher: Double? = null,
    val voucher_type: String? = null,
    val tips: String? = null,
    val tips_percent: String? = null,
    val cart_tip_percentage: String? = null,
    val pts_redeem_amt: Double? = null,
    val voucher_value: String? = null,
    val voucher_types: String? = null,
    val calculation_method: Double? = null,
    val pts_redeem_amt_orig: Double? = null,
    val less_voucher_orig: Double? = null
):Serializable
