/*
 * Mirrors an order record, with amounts kept as strings and the creation time as an Int.
 */
package com.ralvaro.limerr.model

import java.io.Serializable

/**
 * Fields are read-only, nullable and default to null; offer_id accepts any type.
 */
data class RazorPayOrders(
    val id: String? = null,
    val entity: String? = null,
    val amount: String? = null,
    val amount_paid: String? = null,
    val amount_due: String? = null,
    val currency: String? = null,
    val receipt: String? = null,
    val offer_id: Any? = null,
    val status: String? = null,
    val attempts: String? = null,
    val created_at: Int? = null
):Serializable
