package com.ralvaro.limerr.interfaces

/**
 * Notifies an implementer that the drawer's home button was clicked.
 */
interface DrawerClickCallback {
    fun onHomeButonClick()
}
