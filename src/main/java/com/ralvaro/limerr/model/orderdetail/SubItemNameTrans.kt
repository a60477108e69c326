/*
 * Holds one optional en string, which is null when not passed; it is immutable and serializable.
 */
package com.ralvaro.limerr.model.orderdetail

import java.io.Serializable

data class SubItemNameTrans(
    val en: String? = null
):Serializable
