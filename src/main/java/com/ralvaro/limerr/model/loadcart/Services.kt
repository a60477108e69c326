/*
 * Holds delivery, pickup and dine-in values as nullable, unparsed strings.
 */
package com.ralvaro.limerr.model.loadcart

import java.io.Serializable

data class Services(
    val delivery: String? = null,
    val pickup: String? = null,
    val dinein: String? = null,
) : Serializable
