/*
 * Holds the English text of a subcategory name; unlike the other two classes, it does not
 * implement Serializable.
 */
package com.ralvaro.limerr.model.itemdetails

data class SubcatNameTrans(
    var en: String
)
