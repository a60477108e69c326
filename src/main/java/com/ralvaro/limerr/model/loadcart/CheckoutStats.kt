/*
 * Carries a nullable code, message, button text and integer holiday and is_pre_order values as one
 * serializable value.
 */
package com.ralvaro.limerr.model.loadcart

import java.io.Serializable

data class CheckoutStats(
    val code: Int ?= null,
    val msg: String ?= null,
    val button: String ?= null,
    val holiday: Int ?= null,
    val is_pre_order: Int ?= null
) : Serializable
