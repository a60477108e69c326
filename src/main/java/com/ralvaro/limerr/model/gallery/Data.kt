/*
 * Serializable holder for a gallery given as an array of strings, empty by default.
 */
package com.ralvaro.limerr.model.gallery

import java.io.Serializable

data class Data(
        var gallery: Array<String> = arrayOf()
        ):Serializable
