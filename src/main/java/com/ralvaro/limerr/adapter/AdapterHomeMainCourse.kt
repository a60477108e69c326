/*
 * Fills a RecyclerView with main-course rows, one per entry of mainCourseArrayList.
 * onCreateViewHolder inflates the row layout, and ViewHolder looks up its child views once.
 * onBindViewHolder then writes one MainCourse into those views each time a row is shown or
 * recycled. Taps on the row and on its add area go to productClickCallback with the row position,
 * which indexes the same mainCourseArrayList.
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
import com.ralvaro.limerr.model.restaurantinfo.MainCourse
import com.ralvaro.limerr.utils.Utils

import java.util.ArrayList

/**
 * The list is held by reference, so changes the caller makes to it show only after the adapter is
 * notified.
 */
class AdapterHomeMainCourse(val context: Context, var mainCourseArrayList: ArrayList<MainCourse>, var productClickCallback: ProductClickCallback) : RecyclerView.Adapter<AdapterHomeMainCourse.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.item_frag_home_main_course, parent, false)
        return ViewHolder(v)
    }

    /**
     * Every branch sets each visibility explicitly because a recycled holder keeps the state of
     * the row it last showed. For example, an equal-price item reusing a discounted row would
     * otherwise keep the old struck-through price.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val mainCourse = mainCourseArrayList[position]
        // Only the final entry hides viewItemHomeMC; all other rows show it.
        if (position==mainCourseArrayList.size-1)
            holder.viewItemHomeMC.visibility = View.GONE
        else holder.viewItemHomeMC.visibility = View.VISIBLE
        Utils.loadPicture(context, mainCourse.photo, R.drawable.img_placeholder, holder.ivItemHomeMCImage)
        // The comparisons are exact and case-sensitive, so any other value, such as "veg" or an
        // empty type, falls back to the green icon.
        if (mainCourse.item_type.equals("Veg"))
            holder.ivItemHomeMCType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_cart_green))
        else if (mainCourse.item_type.equals("Non Veg"))
            holder.ivItemHomeMCType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_cart_red))
        else if (mainCourse.item_type.equals("Egg"))
            holder.ivItemHomeMCType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_cart_yellow))
        else holder.ivItemHomeMCType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_cart_green))
        holder.tvItemHomeMCName.text = mainCourse.item_name

        // Only the first entry of prices2 is shown; an empty list clears both price views.
        if (mainCourse.prices2.size>0){
            // Equal strings, such as both "250", mean there is no discount, so only the main price
            // shows. With "200" against "250", 200 is the main price and 250 is shown struck
            // through.
            if (mainCourse.prices2[0].discounted_price_pretty.equals(mainCourse.prices2[0].original_price)){
                holder.tvItemHomeMCCutPrice.visibility = View.GONE
                holder.tvItemHomeMCMainPrice.text = mainCourse.prices2[0].discounted_price_pretty
            }else{
                holder.tvItemHomeMCCutPrice.visibility = View.VISIBLE
                holder.tvItemHomeMCMainPrice.text = mainCourse.prices2[0].discounted_price_pretty
                holder.tvItemHomeMCCutPrice.text = mainCourse.prices2[0].original_price
                // The flag is ORed in, so the TextView's other paint flags stay.
                holder.tvItemHomeMCCutPrice.paintFlags = holder.tvItemHomeMCCutPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        } else {
            holder.tvItemHomeMCCutPrice.visibility = View.GONE
            holder.tvItemHomeMCMainPrice.text = ""
        }
        holder.tvItemHomeMCDesc.text = mainCourse.item_description
        if (mainCourse.is_addon_item_exist){
            holder.tvItemHomeMCCustomize.visibility = View.VISIBLE
        }else holder.tvItemHomeMCCustomize.visibility = View.GONE

        // Both listeners are replaced on every bind, and each passes the position captured at this
        // bind.
        holder.llItemHomeMC.setOnClickListener {
            productClickCallback.onItemClick(position)
        }

        holder.llItemHomeMCAdd.setOnClickListener {
            productClickCallback.onAddClick(position)
        }
    }

    override fun getItemCount(): Int {
        return mainCourseArrayList.size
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
     * Each id must exist in item_frag_home_main_course, or building the holder fails on the
     * non-null properties.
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
