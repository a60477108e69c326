/*
 * Carries a tapped row's adapter position from these adapters back to their owner.
 */
package com.ralvaro.limerr.interfaces

interface ItemClickCallback {
    fun onItemClick(position: Int)
}
