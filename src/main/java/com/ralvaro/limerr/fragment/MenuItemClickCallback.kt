/*
 * Declares one callback that receives the position of a clicked menu item.
 */
package com.ralvaro.limerr.fragment

interface MenuItemClickCallback {
    fun onMenuItemClick(position: Int)
}
