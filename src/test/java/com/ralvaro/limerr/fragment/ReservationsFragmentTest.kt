/*
 * Drives the reservations list with synthetic touch events to check swipe-to-reveal. A
 * right-to-left swipe toasts the row's position and slides the row's foreground layer, while the
 * row view itself stays in place. A left-to-right swipe toasts nothing. Removing a row then
 * shrinks the list.
 */
package com.ralvaro.limerr.fragment

import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.ralvaro.limerr.AppTest
import com.ralvaro.limerr.R
import com.ralvaro.limerr.adapter.AdapterReservations
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class ReservationsFragmentTest : AppTest() {

    /** Drags row [position] across the list with a finger, from [fromX] to [toX]. */
    private fun swipe(list: RecyclerView, position: Int, fromX: Float, toX: Float) {
        // The row must already be laid out, or !! throws.
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        // Touches happen on the vertical middle of the row.
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0))
        // Ten moves 10 ms apart, evenly spaced; for example, from 10 to w-10 each step adds
        // (w-20)/10, so the drag reads as motion rather than a tap.
        for (k in 1..10) list.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * k / 10, y, 0))
        // UP lands 10 ms after the last move, at the end point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, y, 0))
        // Lets the settle or return animation finish before the checks.
        passTime(1000)
    }

    @Test
    fun leftSwipeSlidesTheRowAndToastsItsPosition() {
        // The fragment is placed directly into MainActivity's container, since no app path leads
        // to it.
        val list = showInMain(ReservationsFragment()).findViewById<RecyclerView>(R.id.rvFragReservations)
        // The list starts with ten rows.
        assertEquals(10, list.adapter!!.itemCount)
        val w = list.width.toFloat()

        // A rightward drag on row 1 raises no toast.
        swipe(list, 1, 10f, w - 10)
        assertEquals(0, ShadowToast.shownToastCount())
        // A leftward drag on row 2 toasts its position, "2".
        swipe(list, 2, w - 10, 10f)
        assertEquals("2", ShadowToast.getTextOfLatestToast())
        val row = list.findViewHolderForAdapterPosition(2) as AdapterReservations.ViewHolder
        // A draw pass is run before the foreground's offset is read.
        list.draw(Canvas())
        // The foreground layer is shifted left while the row view keeps translationX 0.
        assertTrue(row.llItemReservationForeground.translationX < 0)
        assertEquals(0f, row.itemView.translationX)
        (list.adapter as AdapterReservations).removeItem(2)
        // Lets the removal settle before the count is read.
        passTime(1000)
        assertEquals(9, list.adapter!!.itemCount)
    }
}
