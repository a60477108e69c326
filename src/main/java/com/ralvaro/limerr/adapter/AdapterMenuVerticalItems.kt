/*
 * Binds one menu item card with its picture, type icon, name, price, description and customize
 * label. The price shows the first price entry, with the original price struck through only when
 * it differs from the discounted text. Taps on the card and on its add area go to the
 * ProductClickCallback as the adapter position captured at bind time. When the adapter is used by
 * AdapterMenuVertical, that callback adds the section index before the click reaches the activity.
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
import com.ralvaro.limerr.model.menu.MenuData
import com.ralvaro.limerr.utils.Utils
import java.util.ArrayList

/**
 * Every row uses item_frag_home_recommended and reads menuDataArrayList directly. The owner must
 * notify the adapter after it changes the list.
 */
class AdapterMenuVerticalItems(
    val context: Context,
    var menuDataArrayList: ArrayList<MenuData>,
    var productClickCallback: ProductClickCallback
) :
    RecyclerView.Adapter<AdapterMenuVerticalItems.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_frag_home_recommended, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = menuDataArrayList[position]
        // The placeholder drawable is passed to Utils.loadPicture together with the photo value
        // and the target image view.
        Utils.loadPicture(context, data.photo, R.drawable.img_placeholder, holder.ivItemFragHomeRecImageMain)
        // Type matching is exact and case-sensitive: "Veg" gives green, "Non Veg" red and "Egg"
        // yellow. Any other value, such as "veg", falls back to the green icon.
        if (data.item_type.equals("Veg")) {
            holder.ivItemFragHomeRecType.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.img_cart_green))
        } else if (data.item_type.equals("Non Veg")) {
            holder.ivItemFragHomeRecType.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.img_cart_red))

        } else if (data.item_type.equals("Egg")) {
            holder.ivItemFragHomeRecType.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.img_cart_yellow))
        } else {
            holder.ivItemFragHomeRecType.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.img_cart_green))

        }
        holder.tvItemFragHomeRecName.text = data.item_name
        // Only the first price entry is shown. When prices2 is empty, both price views are
        // cleared.
        if (data.prices2.size > 0) {
            // The comparison is on strings, so "100" against "100" hides the cut price. "80"
            // against "100", or two differently formatted equal amounts, shows the original price.
            if (data.prices2[0].discounted_price_pretty == data.prices2[0].original_price) {
                // GONE rather than INVISIBLE, so no blank space is left beside the main price.
                holder.tvItemFragHomeRecCutPrice.setVisibility(View.GONE)
                holder.tvItemFragHomeRecMainPrice.text = data.prices2[0].discounted_price_pretty
            } else {
                // The view has to be made visible again because a recycled holder may have had it
                // hidden by an earlier bind.
                holder.tvItemFragHomeRecCutPrice.setVisibility(View.VISIBLE)
                holder.tvItemFragHomeRecMainPrice.text = data.prices2[0].discounted_price_pretty
                holder.tvItemFragHomeRecCutPrice.text = data.prices2[0].original_price
                // Strike-through is added to the view's other paint flags.
                holder.tvItemFragHomeRecCutPrice.setPaintFlags(holder.tvItemFragHomeRecCutPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
            }
        } else {
            holder.tvItemFragHomeRecCutPrice.setVisibility(View.GONE)
            holder.tvItemFragHomeRecMainPrice.text = ""
        }
        holder.tvItemFragHomeRecDesc.text = data.item_description
        // The customize label appears only for items that report add-ons. Both branches set
        // visibility so recycled holders don't keep a stale state.
        if (data.is_addon_item_exist) {
            holder.tvItemFragHomeCustomize.setVisibility(View.VISIBLE)
        } else holder.tvItemFragHomeCustomize.setVisibility(View.GONE)
        // Listeners are replaced on every bind. The position passed is the one this holder was
        // bound at, not looked up again at click time.
        holder.llItemFragHomeRec.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                productClickCallback.onItemClick(position)
            }
        })

        // The add area is a separate click target from the card, so the owner can tell an add tap
        // from an item tap.
        holder.llItemFragHomeRecAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                    productClickCallback.onAddClick(position)
            }

        })
    }

    override fun getItemCount(): Int {
        return menuDataArrayList.size
    }

    /**
     * Keeps the base behaviour of returning NO_ID, since stable ids are not enabled.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    /**
     * A single default view type, so all items share one holder layout.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * Caches every card view once at inflation so onBindViewHolder only assigns values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llItemFragHomeRec: LinearLayout
        var ivItemFragHomeRecImageMain: ImageView
        var tvItemFragHomeRecType: TextView
        var ivItemFragHomeRecType: ImageView
        var tvItemFragHomeRecName: TextView
        var tvItemFragHomeRecMainPrice: TextView
        var tvItemFragHomeRecCutPrice: TextView
        var llItemFragHomeRecAdd: LinearLayout
        var tvItemFragHomeCustomize: TextView
        var tvItemFragHomeRecDesc: TextView

        init {
            llItemFragHomeRec = itemView.findViewById(R.id.llItemFragHomeRec)
            ivItemFragHomeRecImageMain =
                itemView.findViewById(R.id.ivItemFragHomeRecImageMain)
            // The type text view is looked up but binding sets only the icon.
            tvItemFragHomeRecType = itemView.findViewById(R.id.tvItemFragHomeRecType)
            ivItemFragHomeRecType = itemView.findViewById(R.id.ivItemFragHomeRecType)
            tvItemFragHomeRecName = itemView.findViewById(R.id.tvItemFragHomeRecName)
            tvItemFragHomeRecMainPrice =
                itemView.findViewById(R.id.tvItemFragHomeRecMainPrice)
            tvItemFragHomeRecCutPrice =
                itemView.findViewById(R.id.tvItemFragHomeRecCutPrice)
            llItemFragHomeRecAdd = itemView.findViewById(R.id.llItemFragHomeRecAdd)
            tvItemFragHomeCustomize = itemView.findViewById(R.id.tvItemFragHomeCustomize)
            tvItemFragHomeRecDesc = itemView.findViewById(R.id.tvItemFragHomeRecDesc)
        }
    }
}
