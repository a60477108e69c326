/*
 * Serializable holder of four non-null strings, all required at construction.
 */
package com.ralvaro.limerr.model.restaurantinfo

import java.io.Serializable

data class ShareOptions (
        var message: String,
        var url: String,
        var subject: String,
        var files: String
): Serializable
