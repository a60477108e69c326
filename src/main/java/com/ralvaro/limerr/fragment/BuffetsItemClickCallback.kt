/*
 * Implements ItemClickCallback with a click handler that takes no action for any position.
 */
package com.ralvaro.limerr.fragment

import com.ralvaro.limerr.interfaces.ItemClickCallback

class BuffetsItemClickCallback : ItemClickCallback {
    override fun onItemClick(position: Int) {

    }
}
