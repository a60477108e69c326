/*
 * Shows each string of an array as one row of a RecyclerView list. onCreateViewHolder inflates the
 * row layout and caches its views in a ViewHolder, and onBindViewHolder copies the string at the
 * row's position into that holder's text view. The row count is the array's length.
 */
package com.ralvaro.limerr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvaro.limerr.R
import com.ralvaro.limerr.interfaces.ItemClickCallback

class AdapterHomePromos(val context: Context, val stringArray: Array<String>, var itemClickCallback: ItemClickCallback) : RecyclerView.Adapter<AdapterHomePromos.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The RecyclerView only asks for positions from 0 up to getItemCount minus one, so this
        // index stays inside the array as long as the array is not swapped.
        var promo = stringArray[position]
        holder.tvItemFragHomePromos.text = promo
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView but leaves attaching the row to the RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.item_frag_home_promos, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return stringArray.size
    }

    /**
     * Views are looked up once when a row is inflated and then reused on every rebind of that
     * recycled row.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ivItemFragHomePromos: ImageView = itemView.findViewById(R.id.ivItemFragHomePromos)
        var tvItemFragHomePromos: TextView = itemView.findViewById(R.id.tvItemFragHomePromos)
    }
}
