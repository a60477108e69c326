/*
 * Two mutable strings, named by the digits `1` and `2`, in a Serializable data class.
 */
package com.ralvaro.limerr.model.search

import java.io.Serializable

@SuppressWarnings("unused")
data class Price(
    var `1`: String,
    var `2`: String
): Serializable
