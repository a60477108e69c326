/*
 * Serializable holder of three optional strings, each null unless given.
 */
package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

data class ServiceList (
        var delivery: String? = null,
        var pickup: String? = null,
        var dinein: String? = null
): Serializable
