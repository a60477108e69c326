/*
 * Renders a list of Recommended menu items as RecyclerView rows. Each row shows the item's photo,
 * a food-type icon, its name, its description, the first price entry, and a customize label when
 * the item has add-ons. Taps on the whole row and on its add area are passed to
 * ProductClickCallback with the row position. The list is indexed directly and its size is the row
 * count, so rows follow the list's current contents.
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
import com.ralvaro.limerr.model.restaurantinfo.Recommended
import com.ralvaro.limerr.utils.Utils

class AdapterHomeRecommended(val context: Context, val recommendedArrayList: ArrayList<Recommended>, var productClickCallback: ProductClickCallback) : RecyclerView.Adapter<AdapterHomeRecommended.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var recommended = recommendedArrayList[position]
        Utils.loadPicture(context, recommended.photo, R.drawable.img_placeholder, holder.ivItemFragHomeRecImageMain)
        // The match is exact and case-sensitive. Any type other than "Veg", "Non Veg" or "Egg"
        // falls back to the same green icon as "Veg".
        if (recommended.item_type.equals("Veg")) {
            holder.ivItemFragHomeRecType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_cart_green))
        } else if (recommended.item_type.equals("Non Veg")) {
            holder.ivItemFragHomeRecType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_cart_red))
        } else if (recommended.item_type.equals("Egg")) {
            holder.ivItemFragHomeRecType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_cart_yellow))
        } else {
            holder.ivItemFragHomeRecType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_cart_green))
        }

        holder.tvItemFragHomeRecName.text = recommended.item_name
        // Only the first price entry is shown. With no entries the price views are cleared.
        if (recommended.prices2.size>0) {
            // The two strings are compared as text. For example, "120" and "120" count as no
            // discount and show one price. A pair such as "99" and "120" shows 99 as the main
            // price and 120 as the cut price.
            if (recommended.prices2[0].discounted_price_pretty == recommended.prices2[0].original_price) {
                holder.tvItemFragHomeRecCutPrice.visibility = View.GONE
                holder.tvItemFragHomeRecMainPrice.text = recommended.prices2[0].discounted_price_pretty
            } else {
                holder.tvItemFragHomeRecCutPrice.visibility = View.VISIBLE
                holder.tvItemFragHomeRecMainPrice.text = recommended.prices2[0].discounted_price_pretty
                holder.tvItemFragHomeRecCutPrice.text = recommended.prices2[0].original_price
                // Strike-through is added to the view's other paint flags.
                holder.tvItemFragHomeRecCutPrice.paintFlags = holder.tvItemFragHomeRecCutPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        } else {
            // This branch also hides a cut price that a recycled row may still show from an
            // earlier item.
            holder.tvItemFragHomeRecCutPrice.visibility = View.GONE
            holder.tvItemFragHomeRecMainPrice.text = ""
        }
        holder.tvItemFragHomeRecDesc.text = recommended.item_description
        // The customize label appears only for items flagged as having add-on items.
        if (recommended.is_addon_item_exist) {
            holder.tvItemFragHomeCustomize.visibility = View.VISIBLE
        } else {
            holder.tvItemFragHomeCustomize.visibility = View.GONE
        }

        // The listener is replaced on every bind, so a recycled row reports the position it was
        // most recently bound to. The click on the whole row and the click on the add area go to
        // separate callback methods.
        holder.llItemFragHomeRec.setOnClickListener {
            productClickCallback.onItemClick(position)
        }
        holder.llItemFragHomeRecAdd.setOnClickListener {
            productClickCallback.onAddClick(position)
        }
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * The row is inflated against the parent for layout params but not attached, because the
     * RecyclerView attaches it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_frag_home_recommended, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return recommendedArrayList.size
    }

    /**
     * Every view a row needs is found once at inflation. Later binds only set text, images,
     * visibility and listeners on these cached views.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var llItemFragHomeRec: LinearLayout = itemView.findViewById(R.id.llItemFragHomeRec)
        var ivItemFragHomeRecImageMain: ImageView = itemView.findViewById(R.id.ivItemFragHomeRecImageMain)
        var tvItemFragHomeRecType: TextView = itemView.findViewById(R.id.tvItemFragHomeRecType)
        var ivItemFragHomeRecType: ImageView = itemView.findViewById(R.id.ivItemFragHomeRecType)
        var tvItemFragHomeRecName: TextView = itemView.findViewById(R.id.tvItemFragHomeRecName)
        var tvItemFragHomeRecMainPrice: TextView = itemView.findViewById(R.id.tvItemFragHomeRecMainPrice)
        var tvItemFragHomeRecCutPrice: TextView = itemView.findViewById(R.id.tvItemFragHomeRecCutPrice)
        var llItemFragHomeRecAdd: LinearLayout = itemView.findViewById(R.id.llItemFragHomeRecAdd)
        var tvItemFragHomeCustomize: TextView = itemView.findViewById(R.id.tvItemFragHomeCustomize)
        var tvItemFragHomeRecDesc: TextView = itemView.findViewById(R.id.tvItemFragHomeRecDesc)
    }
}
