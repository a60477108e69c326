/*
 * Drives the drawer menu list. Each row is bound from a SimpleItem's icon and title and painted
 * drawerItemSelected when its position equals selectedPosition, or transparent otherwise. A tap
 * stores the holder's current adapter position, rebinds every row so the old highlight clears, and
 * then notifies the listener set through setListener. Every item must be a SimpleItem, or the cast
 * in onBindViewHolder throws.
 */
package com.ralvaro.limerr.slidingrootnav.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R

/**
 * One row per item. The first row starts selected, as the first screen shown is the first item's.
 * A tap selects its row and tells the listener the position.
 */
class DrawerAdapter(val items: ArrayList<DrawerItem<*>>?) : RecyclerView.Adapter<DrawerAdapter.ViewHolder>() {

    /**
     * Starts at 0 and changes only when a row is tapped; it is not reset when items change.
     */
    private var selectedPosition = 0
    /**
     * Optional; when it is null, taps still move the highlight.
     */
    private var onItemSelectedListener: OnItemSelectedListener? = null

    interface OnItemSelectedListener {
        fun onItemSelected(position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivItemDrawer: ImageView = itemView.findViewById(R.id.ivItemDrawer)!!
        var tvItemDrawer: TextView = itemView.findViewById(R.id.tvItemDrawer)!!
    }

    fun setListener(listener: OnItemSelectedListener) {
        onItemSelectedListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_drawer, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items!![position] as SimpleItem
        holder.ivItemDrawer.setImageDrawable(item.icon)
        holder.tvItemDrawer.text = item.title
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context,
            if (position == selectedPosition) R.color.drawerItemSelected else android.R.color.transparent))
        holder.itemView.setOnClickListener {
            // Reads adapterPosition at tap time rather than the position captured at bind, so the
            // value stays right if rows have shifted since binding.
            selectedPosition = holder.adapterPosition
            // A full rebind is needed because both the previously selected row and the newly
            // selected row change colour.
            notifyDataSetChanged()
            onItemSelectedListener?.onItemSelected(selectedPosition)
        }
    }

    override fun getItemCount(): Int {
        // A null items list gives zero rows instead of a crash.
        return items?.size ?: 0
    }
}
