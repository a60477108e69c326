/*
 * A drawer entry with an optional icon and a title, which DrawerAdapter binds.
 */
package com.ralvaro.limerr.slidingrootnav.menu

import android.graphics.drawable.Drawable

class SimpleItem(itemId: Int, val icon: Drawable?, val title: String) : DrawerItem<SimpleItem>(itemId)
