/*
 * Callback through which a left drawer reports the selected item's id.
 */
package com.ralvaro.limerr.interfaces

interface LeftDrawerFragmentInteraction {
    fun onLeftDrawerItemSelected(itemId: Int)
}
