/*
 * Fills a RecyclerView with opening times from openingArrayList. It inflates
 * item_dialog_frag_home_more_info_hours for each row and writes the entry's day and hours into the
 * row's two text views. The adapter holds a reference to the caller's list rather than a copy, so
 * edits to that list appear only after the owner notifies the adapter.
 */
package com.ralvaro.limerr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.interfaces.ItemClickCallback
import com.ralvaro.limerr.model.restaurantinfo.Opening

/**
 * One row per opening entry: the day and its hours, in the order given.
 */
class AdapterDialogHomeMoreInfoHours(val context: Context, val openingArrayList: ArrayList<Opening>, var itemClickCallback: ItemClickCallback) : RecyclerView.Adapter<AdapterDialogHomeMoreInfoHours.ViewHolder>() {

    /**
     * Looks up both text views once for each inflated row, so later binds of a recycled row reuse
     * them without more findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvItemDialogFragHomeMoreInfoHoursDay: TextView = itemView.findViewById(R.id.tvItemDialogFragHomeMoreInfoHoursDay)
        var tvItemDialogFragHomeMoreInfoHoursTime: TextView = itemView.findViewById(R.id.tvItemDialogFragHomeMoreInfoHoursTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.item_dialog_frag_home_more_info_hours, parent, false)
        return ViewHolder(v)
    }

    /**
     * Reads the list at this position twice, so position must stay below the list's current size;
     * shrinking the list without notifying the adapter would break that.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvItemDialogFragHomeMoreInfoHoursDay.text = openingArrayList[position].day
        holder.tvItemDialogFragHomeMoreInfoHoursTime.text = openingArrayList[position].hours
    }

    /**
     * The row count follows the list size, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return openingArrayList.size
    }
}
