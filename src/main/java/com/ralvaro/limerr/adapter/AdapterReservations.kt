package com.ralvaro.limerr.adapter

import android.content.ClipData
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.interfaces.ItemClickCallback

class AdapterReservations(val context: Context, var itemClickCallback: ItemClickCallback) : RecyclerView.Adapter<AdapterReservations.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view: View = inflater.inflate(R.layout.item_reservations, parent, false)
        return ViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }

    /**
     * The row count starts at ten and follows no list; removeItem and restoreItem change it.
     */
    private var rowCount = 10

    override fun getItemCount(): Int {
        return rowCount
    }

    /**
     * This drops one row and notifies the removal. Later rows shift down by one, so removing
     * position 2 makes the old position 3 become position 2.
     */
    fun removeItem(position: Int) {
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        rowCount--
        notifyItemRemoved(position)
    }

    /**
     * The item is not used. One row is added and its insertion at the given position is notified.
     */
    fun restoreItem(item: ClipData.Item, position: Int) {
        // notify item added by position
        rowCount++
        notifyItemInserted(position)
    }


    /**
     * Each row has a background layout and a foreground layout, both looked up once per holder.
     */
    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        var llItemReservationBackground : LinearLayout = itemView.findViewById(R.id.llItemReservationBackground)
        var llItemReservationForeground : LinearLayout = itemView.findViewById(R.id.llItemReservationForeground)
    }

}
