/*
 * Shows a list of strings in a RecyclerView, one per row of the item_dialog_frag_home_more_info
 * layout. Each bind sets the row's single TextView to the string at that position.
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

/**
 * The list is kept as passed in, so the row count and text follow its current contents once the
 * adapter is notified.
 */
class AdapterDialogHomeMoreInfo(val context: Context, val serviceListStringArrayList: ArrayList<String>, var itemClickCallback: ItemClickCallback) : RecyclerView.Adapter<AdapterDialogHomeMoreInfo.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvItemDialogFragHomeMoreInfo: TextView = itemView.findViewById(R.id.tvItemDialogFragHomeMoreInfo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.item_dialog_frag_home_more_info, parent, false)
        return ViewHolder(v)
    }

    /**
     * Row text is set on every bind, so a reused row never keeps an earlier string.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvItemDialogFragHomeMoreInfo.text = serviceListStringArrayList[position]
    }

    override fun getItemCount(): Int {
        return serviceListStringArrayList.size
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }
}
