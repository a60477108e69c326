/*
 * Serializable pairing of a page_action string with its gallery Data; both must be supplied.
 */
package com.ralvaro.limerr.model.gallery

import java.io.Serializable

data class Gallery(
    var page_action: String,
    var data: Data
):Serializable
