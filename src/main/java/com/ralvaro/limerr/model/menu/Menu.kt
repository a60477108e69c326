/*
 * Groups a heading with its list of menu items, serializable as one object.
 */
package com.ralvaro.limerr.model.menu

import java.io.Serializable
import java.util.ArrayList

data class Menu(
    var menuHeading: String = "",
    var menuData: ArrayList<MenuData> = ArrayList<MenuData>()
) : Serializable
