/*
 * Shows each promo string of an array as a RecyclerView row with a gradient background. A string
 * containing "|" is split into a heading and a data line, and any other string fills only the data
 * line while the heading is hidden. Holders are recycled, so onBindViewHolder resets every view
 * state it may have changed for an earlier promo.
 */
package com.ralvaro.limerr.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralvaro.limerr.R
import com.ralvaro.limerr.interfaces.ItemClickCallback

class AdapterHomePromosNew(val context: Context, val stringArray: Array<String>, var itemClickCallback: ItemClickCallback) : RecyclerView.Adapter<AdapterHomePromosNew.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val promo = stringArray[position]
        // A recycled row may have had its heading hidden by a plain promo, so the heading is made
        // visible again before this promo decides.
        holder.tvItemFragHomePromosHeading.visibility = View.VISIBLE
        // A promo is either plain text or "heading|data"
        if (promo.contains("|")) {
            // For example, "Sale|20% off" gives heading "Sale" and data "20% off". With more than
            // one "|", as in "A|B|C", only the first two parts are shown. With "A|", the data line
            // is empty.
            val pro = promo.split("|")
            holder.tvItemFragHomePromosHeading.text = pro[0]
            holder.tvItemFragHomePromosData.text = pro[1]
        } else {
            holder.tvItemFragHomePromosHeading.visibility = View.GONE
            holder.tvItemFragHomePromosData.text = promo
        }
        // A new drawable is built on each bind, running from the dark main colour at the
        // bottom-left to the light main colour at the top-right.
        val shape = GradientDrawable(GradientDrawable.Orientation.BL_TR,
            intArrayOf(ContextCompat.getColor(context, R.color.colorDarkMain),
                ContextCompat.getColor(context, R.color.colorLightMain)))
        // GradientDrawable takes this radius in pixels, so the rounding does not scale with screen
        // density.
        shape.cornerRadius = 8f
        holder.llItemFragHomePromos.setBackgroundDrawable(shape)
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_frag_home_promos_new, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return stringArray.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var llItemFragHomePromos: LinearLayout = itemView.findViewById(R.id.llItemFragHomePromos)
        var tvItemFragHomePromosHeading: TextView = itemView.findViewById(R.id.tvItemFragHomePromosHeading)
        var tvItemFragHomePromosData: TextView = itemView.findViewById(R.id.tvItemFragHomePromosData)
    }
}
