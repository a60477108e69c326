/*
 * Pairs a name with two code strings; all three are required and have no defaults.
 */
package com.ralvaro.limerr.model

import java.io.Serializable

data class MobileCodes(
        var name: String,
        var code: String,
        var country_code: String

) : Serializable
