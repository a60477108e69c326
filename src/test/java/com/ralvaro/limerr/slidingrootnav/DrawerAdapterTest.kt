/*
 * Tests DrawerAdapter on its own in a bare RecyclerView with two items and a listener that records
 * positions. A fixed measure and layout create the view holders. Selection is read from each row's
 * background colour. The test checks that position 0 starts selected, that a click reports its
 * position once, and that the selected colour moves to the clicked row.
 */
package com.ralvaro.limerr.slidingrootnav

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvaro.limerr.R
import com.ralvaro.limerr.slidingrootnav.menu.DrawerAdapter
import com.ralvaro.limerr.slidingrootnav.menu.DrawerItem
import com.ralvaro.limerr.slidingrootnav.menu.SimpleItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DrawerAdapterTest {

    @Test
    fun clickCallsListenerAndMovesSelection() {
        val ctx = RuntimeEnvironment.getApplication()
        val items = ArrayList<DrawerItem<*>>()
        items.add(SimpleItem(0, null, "Home"))
        items.add(SimpleItem(1, null, "Menu"))
        val adapter = DrawerAdapter(items)
        val selected = ArrayList<Int>()
        // Records each reported position in order, so listOf(1) proves exactly one call for one
        // click.
        adapter.setListener(object : DrawerAdapter.OnItemSelectedListener {
            override fun onItemSelected(position: Int) {
                selected.add(position)
            }
        })
        val rv = RecyclerView(ctx)
        rv.layoutManager = LinearLayoutManager(ctx)
        rv.adapter = adapter
        val selectedColor = ContextCompat.getColor(ctx, R.color.drawerItemSelected)
        // Measures and lays out at 480x800 on every call so holders are rebound after the
        // selection changes; the background must be a ColorDrawable, or the cast fails.
        fun colorAt(position: Int): Int {
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 480, 800)
            return (rv.findViewHolderForAdapterPosition(position)!!.itemView.background as ColorDrawable).color
        }

        // Before any click, position 0 is the selected row.
        assertEquals(selectedColor, colorAt(0))
        assertEquals("Menu", (rv.findViewHolderForAdapterPosition(1) as DrawerAdapter.ViewHolder).tvItemDrawer.text.toString())
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        assertEquals(listOf(1), selected)
        assertEquals(selectedColor, colorAt(1))
        // The previously selected row loses the selected colour.
        assertNotEquals(selectedColor, colorAt(0))
    }
}
