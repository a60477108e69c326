/*
 * Wraps one optional string, null when not given, in a Java-serializable data class.
 */
package com.ralvaro.limerr.model.orderdetail

import java.io.Serializable

data class ItemDescriptionTrans(
    val en: String? = null
):Serializable
