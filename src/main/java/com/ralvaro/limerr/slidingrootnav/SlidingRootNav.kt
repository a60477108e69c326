package com.ralvaro.limerr.slidingrootnav

import android.view.View

/**
 * Slides the content aside by distance (and down by yTranslation) to show the menu behind it.
 * The cover, when given, lies over the content while the menu is open and closes it on a tap.
 */
class SlidingRootNav(private val content: View, private val cover: View?, private val distance: Float, private val yTranslation: Float) {

    private var menuOpened = false

    init {
        cover?.setOnClickListener { closeMenu() }
    }

    fun isMenuOpened(): Boolean {
        return menuOpened
    }

    fun openMenu() {
        slide(true)
    }

    fun closeMenu() {
        slide(false)
    }

    private fun slide(open: Boolean) {
        menuOpened = open
        cover?.visibility = if (open) View.VISIBLE else View.GONE
        content.animate()
            .translationX(if (open) distance else 0f)
            .translationY(if (open) yTranslation else 0f)
    }
}
