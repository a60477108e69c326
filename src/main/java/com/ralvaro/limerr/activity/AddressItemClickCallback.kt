/*
 * Callback that an address list uses to report row taps and delete taps by position.
 */
package com.ralvaro.limerr.activity

interface AddressItemClickCallback {
    fun onItemClick(position:Int)
    fun onDeleteClick(position: Int)
}
