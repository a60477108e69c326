/*
 * Inflates item_home_buffets for each row and binds nothing except a click listener on the row's
 * LinearLayout. Every row therefore looks the same, and only its position tells the rows apart
 * when the callback fires.
 */
package com.ralvaro.limerr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.interfaces.ItemClickCallback

/**
 * Like AdapterReservations, the row count is fixed and follows no list. A row click reports its
 * position to itemClickCallback.
 */
class AdapterHomeBuffets(val context: Context, var itemClickCallback: ItemClickCallback) : RecyclerView.Adapter<AdapterHomeBuffets.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_home_buffets, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The lambda captures the position passed to this bind. Rebinding a recycled view replaces
        // its listener, so a tap always reports the row it now shows.
        holder.llItemHomeBuffets.setOnClickListener {
            itemClickCallback.onItemClick(position)
        }
    }

    /**
     * With ten rows, the callback receives positions 0 through 9.
     */
    override fun getItemCount(): Int {
        return 10
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llItemHomeBuffets: LinearLayout = itemView.findViewById(R.id.llItemHomeBuffets)
    }
}
