/*
 * Builds a SlidingRootNav by reparenting the activity's content view. inject takes the first child
 * of android.R.id.content and wraps it in a white, clickable FrameLayout called the slider. It
 * stacks the slider over the inflated menu layout inside a new FrameLayout root and puts that root
 * back into the content frame. The with* methods only record options and return the builder for
 * chaining; nothing changes on screen until inject runs.
 */
package com.ralvaro.limerr.slidingrootnav

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.LayoutRes

/**
 * Puts the menu layout behind the activity's content. Sizes are in dp. Call inject() after setContentView.
 */
class SlidingRootNavBuilder(private val activity: Activity) {

    private var menuOpened = false
    /**
     * Extra downward shift, in dp, applied while the menu is open.
     */
    private var rootViewYTranslation = 0
    private var rootViewElevation = 0
    private var contentClickableWhenMenuOpened = true
    /**
     * Inflated as is by inject, so withMenuLayout must be called before inject.
     */
    private var menuLayout = 0

    fun withMenuOpened(opened: Boolean): SlidingRootNavBuilder {
        menuOpened = opened
        return this
    }

    fun withRootViewYTranslation(translation: Int): SlidingRootNavBuilder {
        rootViewYTranslation = translation
        return this
    }

    fun withRootViewElevation(elevation: Int): SlidingRootNavBuilder {
        rootViewElevation = elevation
        return this
    }

    fun withContentClickableWhenMenuOpened(clickable: Boolean): SlidingRootNavBuilder {
        contentClickableWhenMenuOpened = clickable
        return this
    }

    // The open state is not saved, so a recreated activity starts as withMenuOpened says.
    fun withSavedState(savedState: Bundle?): SlidingRootNavBuilder {
        return this
    }

    fun withMenuLayout(@LayoutRes layout: Int): SlidingRootNavBuilder {
        menuLayout = layout
        return this
    }

    fun inject(): SlidingRootNav {
        val contentFrame = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // Only the first child is moved. Any other children stay in the content frame, drawn
        // beneath the new root, which is added last.
        val content = contentFrame.getChildAt(0)
        // The view must leave its old parent before slider.addView, because a view can have only
        // one parent.
        contentFrame.removeView(content)

        val root = FrameLayout(activity)
        // Inflated into root first, so the menu sits underneath the slider added next.
        activity.layoutInflater.inflate(menuLayout, root)

        // The slider is opaque and takes every touch, so the menu below neither shows nor gets taps.
        val slider = FrameLayout(activity)
        slider.setBackgroundColor(Color.WHITE)
        slider.isClickable = true
        slider.elevation = dp(rootViewElevation)
        slider.addView(content)
        root.addView(slider)
        contentFrame.addView(root)

        // When the content stays clickable, no cover is made and taps reach the content while the
        // menu is open.
        var cover: View? = null
        if (!contentClickableWhenMenuOpened) {
            cover = View(activity)
            // Added last with FrameLayout's default match-parent params, so it covers the whole
            // content; SlidingRootNav shows it only while the menu is open.
            slider.addView(cover)
        }

        // The slide distance is fixed at 240 dp. For example, on a density-3 screen that is 720
        // px, and a Y translation of 20 dp becomes 60 px.
        val nav = SlidingRootNav(slider, cover, dp(240), dp(rootViewYTranslation))
        // Applies the starting state through the same animated path, so an open start slides in
        // rather than appearing already in place.
        if (menuOpened) nav.openMenu() else nav.closeMenu()
        return nav
    }

    /**
     * Converts dp to px using the display density; for example, 16 dp at density 2.0 gives 32f.
     */
    private fun dp(value: Int): Float {
        return value * activity.resources.displayMetrics.density
    }
}
