/*
 * Holds a required status string and an optional string array that stays null unless supplied;
 * generated equals compares that array by reference, not contents.
 */
package com.ralvaro.limerr.model

import java.io.Serializable

data class AreCartItemsEnabled(
        var data: Array<String>? = null,
        var status: String
) : Serializable
