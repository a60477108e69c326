/*
 * Shows a list of Search results as rows built from the home main-course item layout, one row per
 * list entry. onCreateViewHolder inflates a row and ViewHolder looks up its views once.
 * onBindViewHolder then fills those views from the entry at that position: the picture through
 * Utils.loadPicture with a placeholder, a type icon picked from item_type, the name, the first
 * price pair, the description and a customize label. Taps on the row or its add area go to
 * ProductClickCallback as a position, so the caller reads the entry from its own list. The adapter
 * reads searchArrayList directly, so any change to that list needs a RecyclerView notify call
 * before rows update.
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
import com.ralvaro.limerr.model.search.Search
import com.ralvaro.limerr.utils.Utils

/**
 * context is used for inflating rows, loading drawables and loading pictures. searchArrayList is a
 * var, so a caller can swap in a new list. Its size is the row count.
 */
class AdapterSearch(open val context: Context, open var searchArrayList: ArrayList<Search>,open var productClickCallback: ProductClickCallback) :
    RecyclerView.Adapter<AdapterSearch.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches rows itself; parent is passed only
        // so the layout params are resolved.
        val view = LayoutInflater.from(context).inflate(R.layout.item_frag_home_main_course,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val search = searchArrayList[position]

        // The divider is hidden only under the last item
        if(position == searchArrayList.size-1){
            // Both branches set the visibility because holders are reused. Without the VISIBLE
            // branch, a row that was last and is later bound in the middle would keep its divider
            // hidden.
            holder.viewItemHomeMC.visibility = View.GONE
        }else{
            holder.viewItemHomeMC.visibility = View.VISIBLE
        }
        Utils.loadPicture(context,search.photo,R.drawable.img_placeholder,holder.ivItemHomeMCImage)
        // item_type is compared as an exact, case-sensitive string: "Veg" gives green, "Non Veg"
        // gives red and "Egg" gives yellow. Any other value gets the same green icon as "Veg".
        if(search.item_type.equals("Veg")) {
            holder.ivItemHomeMCType.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.img_cart_green
                )
            )
        }else if(search.item_type.equals("Non Veg")){
            holder.ivItemHomeMCType.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.img_cart_red
                )
            )
        }else if(search.item_type.equals("Egg")){
            holder.ivItemHomeMCType.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.img_cart_yellow
                )
            )
        }else{
            holder.ivItemHomeMCType.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.img_cart_green
                )
            )
        }

        holder.tvItemHomeMCName.text = search.item_name2
        // Only the first entry of prices2 is shown; with an empty list the price views are
        // cleared.
        if(search.prices2.size>0) {
            // The prices are compared as text, not as numbers. For example, "5" and "5" show a
            // single price, but "5.00" and "5" count as different and show the original price
            // struck through.
            if(search.prices2[0].discounted_price_pretty.equals(search.prices2[0].original_price)){
                holder.tvItemHomeMCCutPrice.visibility = View.GONE
                holder.tvItemHomeMCMainPrice.text = search.prices2[0].discounted_price_pretty
            }else{
                holder.tvItemHomeMCCutPrice.visibility = View.VISIBLE
                holder.tvItemHomeMCMainPrice.text = search.prices2[0].discounted_price_pretty
                holder.tvItemHomeMCCutPrice.text = search.prices2[0].original_price
                // The strike-through flag is added to the view's other paint flags.
                holder.tvItemHomeMCCutPrice.paintFlags = holder.tvItemHomeMCCutPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        } else {
            // The main price is blanked so a reused row does not keep the price of the entry it
            // showed before.
            holder.tvItemHomeMCCutPrice.visibility = View.GONE
            holder.tvItemHomeMCMainPrice.text = ""
        }
        holder.tvItemHomeMCDesc.text = search.item_description
        // The customize label follows is_addon_item_exist alone and is reset on every bind.
        if (search.is_addon_item_exist) {
            holder.tvItemHomeMCCustomize.visibility = View.VISIBLE
        } else {
            holder.tvItemHomeMCCustomize.visibility = View.GONE
        }

        holder.llItemHomeMC.setOnClickListener {
            // The index is captured when the row is bound, and the callback receives that index
            // rather than the entry itself.
            productClickCallback.onItemClick(position)
        }
        holder.llItemHomeMCAdd.setOnClickListener {
            productClickCallback.onAddClick(position)
        }
    }

    override fun getItemCount(): Int {
        return searchArrayList.size
    }

    /**
     * This returns the default, so items have no stable ids.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    /**
     * There is a single view type, so every row uses the same layout from onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }


    /**
     * Each view is looked up once per inflated row. The declared types are non-null, so the layout
     * must contain every id or holder creation fails.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llItemHomeMC : LinearLayout = itemView.findViewById(R.id.llItemHomeMC)
        var tvItemHomeMCMustTry : TextView = itemView.findViewById(R.id.tvItemHomeMCMustTry)
        var ivItemHomeMCImage : ImageView = itemView.findViewById(R.id.ivItemHomeMCImage)
        var ivItemHomeMCType : ImageView = itemView.findViewById(R.id.ivItemHomeMCType)
        var tvItemHomeMCName : TextView = itemView.findViewById(R.id.tvItemHomeMCName)
        var tvItemHomeMCMainPrice : TextView = itemView.findViewById(R.id.tvItemHomeMCMainPrice)
        var tvItemHomeMCCutPrice : TextView = itemView.findViewById(R.id.tvItemHomeMCCutPrice)
        var tvItemHomeMCDesc : TextView = itemView.findViewById(R.id.tvItemHomeMCDesc)
        var llItemHomeMCAdd : LinearLayout = itemView.findViewById(R.id.llItemHomeMCAdd)
        var tvItemHomeMCCustomize : TextView = itemView.findViewById(R.id.tvItemHomeMCCustomize)
        var viewItemHomeMC : View = itemView.findViewById(R.id.viewItemHomeMC)
    }
}
