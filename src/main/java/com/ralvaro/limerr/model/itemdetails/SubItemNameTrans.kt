/*
 * Wraps the English text of a sub-item name; it is Serializable because SubItem, which is
 * Serializable, holds one.
 */
package com.ralvaro.limerr.model.itemdetails

import java.io.Serializable

data class SubItemNameTrans(
    var en: String) : Serializable {
}
