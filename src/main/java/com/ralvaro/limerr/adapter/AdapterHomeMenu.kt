/*
 * Lists the entries of a menu dialog in a RecyclerView, each row showing a HomeMenuItems title,
 * its item-count text and a selection dot. onCreateViewHolder inflates the row and ViewHolder
 * caches its views. onBindViewHolder writes one item and sends taps to menuItemClickCallback with
 * the row position. The adapter only reads isSelected and never changes it itself.
 */
package com.ralvaro.limerr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.fragment.MenuItemClickCallback
import com.ralvaro.limerr.model.HomeMenuItems

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class AdapterHomeMenu(var context: Context, var menuArrayList: ArrayList<HomeMenuItems>, var menuItemClickCallback:MenuItemClickCallback) : RecyclerView.Adapter<AdapterHomeMenu.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.item_dialog_frag_home_menu, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val homeMenuItems = menuArrayList[position]
        // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift when
        // selection changes.
        if (homeMenuItems.isSelected)
            holder.civItemDialogFragHomeMenuSelected.visibility = View.VISIBLE
        else holder.civItemDialogFragHomeMenuSelected.visibility = View.INVISIBLE
        holder.tvItemDialogFragHomeTitle.text = homeMenuItems.title
        holder.tvItemDialogFragHomeItems.text = homeMenuItems.noOfItems
        // After the callback returns, isSelected is read again from the same item, so a change the
        // callback makes to it shows on this row at once. Other rows update only when they are
        // rebound.
        holder.rlItemDialogFragHomeMenu.setOnClickListener {
            menuItemClickCallback.onMenuItemClick(position)
            if (homeMenuItems.isSelected)
                holder.civItemDialogFragHomeMenuSelected.visibility = View.VISIBLE
            else holder.civItemDialogFragHomeMenuSelected.visibility = View.INVISIBLE
        }

    }

    override fun getItemCount(): Int {
        return menuArrayList.size
    }

    /**
     * Delegates to the base adapter, so items get its default id, RecyclerView.NO_ID.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    /**
     * Delegates to the base adapter, so every row is view type 0 and onCreateViewHolder ignores
     * viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * Looks up the four views once per inflated row, so binding does no findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rlItemDialogFragHomeMenu: RelativeLayout = itemView.findViewById(R.id.rlItemDialogFragHomeMenu)
        var civItemDialogFragHomeMenuSelected: CircleImageView = itemView.findViewById(R.id.civItemDialogFragHomeMenuSelected)
        var tvItemDialogFragHomeTitle: TextView = itemView.findViewById(R.id.tvItemDialogFragHomeTitle)
        var tvItemDialogFragHomeItems: TextView = itemView.findViewById(R.id.tvItemDialogFragHomeItems)
    }
}
