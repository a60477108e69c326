/*
 * Swipe handling for reservation rows. onMove returns false, so dragging never reorders rows.
 * onChildDraw and clearView cast the holder to AdapterReservations.ViewHolder, so this callback
 * may only be attached to a RecyclerView whose adapter produces those holders, or the casts throw.
 */
package com.ralvaro.limerr.fragment

import android.graphics.Canvas

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.adapter.AdapterReservations

/**
 * Swipes slide only the row's foreground, uncovering its background, and each finished swipe is
 * reported to listener with the row's adapter position.
 */
class RecyclerItemTouchHelper(dragDirs: Int, swipeDirs: Int, private val listener: RecyclerItemTouchHelperListener) : ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // Passing the foreground view instead of itemView makes the default UI util translate only
        // that view by dX and dY.
        getDefaultUIUtil().onDraw(c, recyclerView, (viewHolder as AdapterReservations.ViewHolder).llItemReservationForeground, dX, dY, actionState, isCurrentlyActive)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // Resets the foreground's translation when the swipe ends or is cancelled, so a recycled
        // row does not appear shifted.
        getDefaultUIUtil().clearView((viewHolder as AdapterReservations.ViewHolder).llItemReservationForeground)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // adapterPosition is read when the swipe completes and may be NO_POSITION (-1) if the item
        // has already left the adapter; the listener receives it as is.
        listener.onSwiped(viewHolder, direction, viewHolder.adapterPosition)
    }

    interface RecyclerItemTouchHelperListener {
        fun onSwiped(viewHolder: RecyclerView.ViewHolder?, direction: Int, position: Int)
    }
}
