/*
 * Holds one English description string in a serializable data class.
 */
package com.ralvaro.limerr.model.itemdetails

import java.io.Serializable

data class ItemDescriptionTrans(
    var en: String
): Serializable
