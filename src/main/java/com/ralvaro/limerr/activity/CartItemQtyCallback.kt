/*
 * Callback through which a cart list reports plus, minus and row taps by position.
 */
package com.ralvaro.limerr.activity

interface CartItemQtyCallback {
    fun onPlusClick(position: Int)
    fun onItemClick(position: Int)
    fun onMinusClick(position: Int)
}
