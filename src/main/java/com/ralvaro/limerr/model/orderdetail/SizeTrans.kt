/*
 * Wraps a single required, mutable en string in a serializable record.
 */
package com.ralvaro.limerr.model.orderdetail

import java.io.Serializable

data class SizeTrans(
    var en: String,
):Serializable
