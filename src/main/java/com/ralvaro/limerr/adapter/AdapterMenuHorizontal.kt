/*
 * Shows menu heading strings as a row of capsule chips and highlights the chip at selectedPos.
 * That chip gets a filled green background with white text, and the others get a bordered
 * background with black text. A tap on a chip's text sends its position to ItemClickCallback.
 * selectedPos is a public var, so the caller can change the selection and then rebind.
 */
package com.ralvaro.limerr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.interfaces.ItemClickCallback

import java.util.ArrayList

class AdapterMenuHorizontal(val context: Context, var stringMenuHeadingArrayList: ArrayList<String>, var selectedPos: Int, var itemClickCallback: ItemClickCallback) : RecyclerView.Adapter<AdapterMenuHorizontal.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_menu_horizontal, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvItemMenuHorizontal.text = stringMenuHeadingArrayList[position]

        // Both branches set the background and text color because a recycled holder may still show
        // the other state. With selectedPos 2, only position 2 is filled.
        if (position == selectedPos) {
            holder.llItemMenuHorizontal.background = ContextCompat.getDrawable(context, R.drawable.bg_capsule_green_fill_corner)
            holder.tvItemMenuHorizontal.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
        } else {
            holder.llItemMenuHorizontal.background = ContextCompat.getDrawable(context, R.drawable.bg_capsule_green_border_corner)
            holder.tvItemMenuHorizontal.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        }

        // The listener is on the text view rather than the container, and it reports the position
        // captured at bind time.
        holder.tvItemMenuHorizontal.setOnClickListener { itemClickCallback.onItemClick(position) }

    }

    override fun getItemCount(): Int = stringMenuHeadingArrayList.size

    override fun getItemViewType(position: Int): Int = super.getItemViewType(position)

    override fun getItemId(position: Int): Long = super.getItemId(position)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llItemMenuHorizontal: LinearLayout = itemView.findViewById(R.id.llItemMenuHorizontal)
        var tvItemMenuHorizontal: TextView = itemView.findViewById(R.id.tvItemMenuHorizontal)
        var viewItemMenuHorizontal: View = itemView.findViewById(R.id.viewItemMenuHorizontal)
    }
}
