/*
 * Same shape as SubItemNameTrans: one immutable en string defaulting to null.
 */
package com.ralvaro.limerr.model.orderdetail

import java.io.Serializable

data class SubcatNameTrans(
    val en: String? = null
):Serializable
