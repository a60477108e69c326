/*
 * Base class for drawer menu entries; it carries only the integer itemId.
 */
package com.ralvaro.limerr.slidingrootnav.menu

abstract class DrawerItem<T>(val itemId: Int)
