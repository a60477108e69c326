/*
 * Wraps a single en string in a mutable Serializable data class.
 */
package com.ralvaro.limerr.model.itemdetails

import java.io.Serializable

data class ItemNameTrans(
    var en: String
) : Serializable
