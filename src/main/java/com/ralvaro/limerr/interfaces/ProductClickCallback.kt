/*
 * Callback reporting, by list position, an item click or add action.
 */
package com.ralvaro.limerr.interfaces

interface ProductClickCallback {
    fun onItemClick(position: Int)
    fun onAddClick(position: Int)
}
