package com.ralvaro.limerr.model.itemdetails

/**
 * Holds just the en string; equality compares that one value.
 */
data class SubItemNameTrans(
    var en: String) {
}
