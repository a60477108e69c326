/*
 * Binds a list of cart Item objects to rows of the item_cart layout, showing a type icon, name,
 * computed line price, optional struck-through original price and saving, size, topping-aware
 * description, quantity and an out-of-stock label. onCreateViewHolder inflates a row whose views
 * are cached in ViewHolder, and onBindViewHolder fills that row from itemArrayList at the given
 * position. Row, minus and plus clicks never change the list here; they pass the bound position to
 * CartItemQtyCallback. The caller must update itemArrayList and notify the adapter for a change to
 * show.
 */
package com.ralvaro.limerr.adapter

import android.content.Context
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.activity.CartItemQtyCallback
import com.ralvaro.limerr.model.loadcart.Item
import com.ralvaro.limerr.model.loadcart.SubItems
import com.ralvaro.limerr.utils.Constant

import java.text.DecimalFormat

/**
 * itemArrayList is read on every bind and count, so replacing it or editing its contents shows
 * only after the adapter is notified.
 */
class AdapterCart(val context: Context, var itemArrayList: ArrayList<Item>, var cartItemQtyCallback: CartItemQtyCallback) : RecyclerView.Adapter<AdapterCart.ViewHolder>() {

    /**
     * Looks each row view up once, so later binds of a reused row skip findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llItemCart: LinearLayout = itemView.findViewById(R.id.llItemCart)
        var ivItemCartType: ImageView = itemView.findViewById(R.id.ivItemCartType)
        var tvItemCartName: TextView = itemView.findViewById(R.id.tvItemCartName)
        var tvItemCartMainPrice: TextView = itemView.findViewById(R.id.tvItemCartMainPrice)
        var tvItemCartCutPrice: TextView = itemView.findViewById(R.id.tvItemCartCutPrice)
        var tvItemCartSavePrice: TextView  = itemView.findViewById(R.id.tvItemCartSavePrice)
        var tvItemCartSize: TextView = itemView.findViewById(R.id.tvItemCartSize)
        var tvItemCartDesc: TextView = itemView.findViewById(R.id.tvItemCartDesc)
        var tvItemCartCustomize: TextView = itemView.findViewById(R.id.tvItemCartCustomize)
        var ivItemCartMinus: ImageView = itemView.findViewById(R.id.ivItemCartMinus)
        var tvItemCartQuantity: TextView = itemView.findViewById(R.id.tvItemCartQuantity)
        var ivItemCartPlus: ImageView = itemView.findViewById(R.id.ivItemCartPlus)
        var tvItemCartOutOfStock: TextView = itemView.findViewById(R.id.tvItemCartOutOfStock)
        var viewItemCart: View = itemView.findViewById(R.id.viewItemCart)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_cart, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: Item = itemArrayList[position]
        // The pattern always gives two decimals, e.g. 12.5 is shown as "12.50".
        val f = DecimalFormat("0.00")

        // Any other item_type, including null, falls back to the green icon.
        if (item.item_type.equals("Veg")) {
            holder.ivItemCartType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_cart_green))
        } else if (item.item_type.equals("Non Veg")) {
            holder.ivItemCartType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_cart_red))
        } else if (item.item_type.equals("Egg")) {
            holder.ivItemCartType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_cart_yellow))
        } else {
            holder.ivItemCartType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_cart_green))
        }

        holder.tvItemCartName.text = item.item_name
        var totPrice: Double? = 0.0
        totPrice = item.discounted_price!!.toDouble() * item.qty!!.toDouble()
        // toppings are added on top of the item price
        if (item.sub_items?.size!! > 0) {
            item.sub_items?.forEachIndexed { index, element ->
                totPrice = totPrice?.plus(element.price!!.toDouble())
            }
        }
        holder.tvItemCartMainPrice.text = Constant.CURRENCY_SYMBOL + f.format(totPrice)

        // Equal prices mean no discount, so the original-price and saving views are hidden. Both
        // branches set visibility because a reused row may still hold the other state.
        if (item.discounted_price == item.normal_price) {
            holder.tvItemCartCutPrice.visibility = View.GONE
            holder.tvItemCartSavePrice.visibility = View.GONE
        } else {
            holder.tvItemCartCutPrice.visibility = View.VISIBLE
            holder.tvItemCartSavePrice.visibility = View.VISIBLE
            holder.tvItemCartCutPrice.text = Constant.CURRENCY_SYMBOL + f.format(item.normal_price!!.toDouble())
            // Strike-through is added to the view's other paint flags.
            holder.tvItemCartCutPrice.paintFlags = holder.tvItemCartCutPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // The saving is item.discount as given, not the difference of the two prices.
            holder.tvItemCartSavePrice.text = "Save " + Constant.CURRENCY_SYMBOL + f.format(item.discount?.toDouble())
        }

        // An empty size hides the label; "Large" is shown as "(Large)".
        if (item.size != "") {
            holder.tvItemCartSize.visibility = View.VISIBLE
            holder.tvItemCartSize.text = "(${item.size})"
        } else {
            holder.tvItemCartSize.visibility = View.GONE
        }

        // itemDescription also requires sub_items to be non-null.
        holder.tvItemCartDesc.let { itemDescription(it, item.sub_items, item.item_description) }
        holder.tvItemCartQuantity.text = item.qty
        // Only an out_of_stock value of exactly true shows the label; false and null hide it.
        holder.tvItemCartOutOfStock.visibility = if(item.out_of_stock == true) View.VISIBLE else View.GONE

        // The divider is hidden on the last row, so it appears only between rows.
        if (position == itemArrayList.size - 1) {
            holder.viewItemCart.visibility = View.GONE
        } else {
            holder.viewItemCart.visibility = View.VISIBLE
        }

        // Each listener captures position at bind time and is replaced when the row is bound
        // again.
        holder.llItemCart.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                cartItemQtyCallback.onItemClick(position)
            }
        })
        holder.ivItemCartMinus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cartItemQtyCallback.onMinusClick(position)
            }
        })

        holder.ivItemCartPlus.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                cartItemQtyCallback.onPlusClick(position)
            }
        })
    }

    override fun getItemCount(): Int {
        return itemArrayList.size
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * With toppings, the text is the extra_toppings string in black, then the topping names joined
     * by ", " in the primary color, then a newline and the description in gray. For example,
     * "Cheese" and "Olives" give "Cheese, Olives" after the label. Without toppings, the plain
     * description replaces the text.
     */
    private fun itemDescription(textView: TextView, subItems: ArrayList<SubItems>?, description: String?) {
        if (subItems?.size!! > 0) {
            val extraTopping = context.getString(R.string.extra_toppings)
            val spannable = SpannableString(extraTopping)
            val color = ContextCompat.getColor(context, R.color.colorBlack)
            spannable.setSpan(ForegroundColorSpan(color), 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Setting text first clears whatever a reused row held; the later parts are appended
            // to it.
            textView.text = spannable

            val toppingList = ArrayList<String>()
            for (index in subItems.indices) {
                toppingList.add(subItems[index].sub_item_name!!)
            }
            val join: String = TextUtils.join(", ", toppingList)
            val topping = SpannableString(join)
            val color2 = ContextCompat.getColor(context, R.color.colorPrimary)
            topping.setSpan(ForegroundColorSpan(color2), 0, topping.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.append(topping)

            val des = SpannableString(description)
            val color3 = ContextCompat.getColor(context, R.color.colorGray)
            des.setSpan(ForegroundColorSpan(color3), 0, des.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.append("\n")
            textView.append(des)
        } else {
            textView.text = description
        }
    }
}
