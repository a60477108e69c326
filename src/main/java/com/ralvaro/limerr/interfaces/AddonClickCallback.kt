/*
 * Callback reporting an item click by object position and data position.
 */
package com.ralvaro.limerr.interfaces

interface AddonClickCallback {
    fun onItemClick(objectPosition: Int, dataPosition: Int)
}
