/*
 * Shows a list of Data items as rows of a RecyclerView, each inflated from
 * item_frag_home_main_course. onBindViewHolder fills in the photo, a type badge, the name, the
 * price, the description and a customize hint. It hides the divider on the last row. Taps on a row
 * and on its add area go to ProductClickCallback as the adapter position, which indexes
 * dataArrayList. The adapter keeps the list by reference and reads its size on each call, so the
 * list's owner must notify the adapter after changing it.
 */
package com.ralvaro.limerr.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.interfaces.ProductClickCallback
import com.ralvaro.limerr.model.itembycategory.Data
import com.ralvaro.limerr.utils.Utils

import java.util.ArrayList

class AdapterItemByCategory(val context: Context, var dataArrayList: ArrayList<Data>, var productClickCallback: ProductClickCallback) : RecyclerView.Adapter<AdapterItemByCategory.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_frag_home_main_course, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataArrayList[position]

        // Only the last position loses its divider; with 5 items, position 4 gets GONE. The else
        // branch restores VISIBLE because a holder may be recycled from the last row.
        if (position == (dataArrayList.size - 1)) {
            holder.viewItemHomeMC.visibility = View.GONE
        } else {
            holder.viewItemHomeMC.visibility = View.VISIBLE
        }

        Utils.loadPicture(context, data.photo, R.drawable.img_placeholder, holder.ivItemHomeMCImage)

        // item_type picks the badge drawable: "Veg" gives green, "Non Veg" red and "Egg" yellow.
        // Any other value falls back to green.
        if (data.item_type == "Veg") {
            holder.ivItemHomeMCType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_cart_green))
        } else if (data.item_type == "Non Veg") {
            holder.ivItemHomeMCType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_cart_red))
        } else if (data.item_type == "Egg") {
            holder.ivItemHomeMCType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_cart_yellow))
        } else {
            holder.ivItemHomeMCType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_cart_green))
        }

        holder.tvItemHomeMCName.text = data.item_name

        // Only the first entry of prices2 is shown. When prices2 is empty, the price views are
        // cleared.
        if (data.prices2.size > 0) {
            // This is plain string equality between the formatted discounted price and
            // original_price. When the two strings differ, the original is also shown in the
            // cut-price view.
            if (data.prices2[0].discounted_price_pretty == data.prices2[0].original_price) {
                holder.tvItemHomeMCCutPrice.visibility = View.GONE
                holder.tvItemHomeMCMainPrice.text = data.prices2[0].discounted_price_pretty
            } else {
                holder.tvItemHomeMCCutPrice.visibility = View.VISIBLE
                holder.tvItemHomeMCMainPrice.text = data.prices2[0].discounted_price_pretty
                holder.tvItemHomeMCCutPrice.text = data.prices2[0].original_price
                // The strike-through flag is OR-ed in, so the view's other paint flags are kept.
                holder.tvItemHomeMCCutPrice.paintFlags = holder.tvItemHomeMCCutPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        } else {
            holder.tvItemHomeMCCutPrice.visibility = View.GONE
            holder.tvItemHomeMCMainPrice.text = ""
        }

        holder.tvItemHomeMCDesc.text = data.item_description

        // More than one price entry marks the item as customizable. Two entries show the hint,
        // while one or none hide it.
        if (data.prices2.size > 1) {
            holder.tvItemHomeMCCustomize.visibility = View.VISIBLE
        } else {
            holder.tvItemHomeMCCustomize.visibility = View.GONE
        }

        // Both listeners capture the position at bind time and pass it to the callback as the
        // index into dataArrayList.
        holder.llItemHomeMC.setOnClickListener { productClickCallback.onItemClick(position) }

        holder.llItemHomeMCAdd.setOnClickListener { productClickCallback.onAddClick(position) }

    }

    override fun getItemCount(): Int = dataArrayList.size

    override fun getItemViewType(position: Int): Int = super.getItemViewType(position)

    override fun getItemId(position: Int): Long = super.getItemId(position)

    /**
     * Each child view is looked up once when the holder is created, so binding does not repeat
     * findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llItemHomeMC: LinearLayout = itemView.findViewById(R.id.llItemHomeMC)
        var tvItemHomeMCMustTry: TextView = itemView.findViewById(R.id.tvItemHomeMCMustTry)
        var ivItemHomeMCImage: ImageView = itemView.findViewById(R.id.ivItemHomeMCImage)
        var ivItemHomeMCType: ImageView = itemView.findViewById(R.id.ivItemHomeMCType)
        var tvItemHomeMCName: TextView = itemView.findViewById(R.id.tvItemHomeMCName)
        var tvItemHomeMCMainPrice: TextView = itemView.findViewById(R.id.tvItemHomeMCMainPrice)
        var tvItemHomeMCCutPrice: TextView = itemView.findViewById(R.id.tvItemHomeMCCutPrice)
        var tvItemHomeMCDesc: TextView = itemView.findViewById(R.id.tvItemHomeMCDesc)
        var llItemHomeMCAdd: LinearLayout = itemView.findViewById(R.id.llItemHomeMCAdd)
        var tvItemHomeMCCustomize: TextView = itemView.findViewById(R.id.tvItemHomeMCCustomize)
        var viewItemHomeMC: View = itemView.findViewById(R.id.viewItemHomeMC)
    }
}
