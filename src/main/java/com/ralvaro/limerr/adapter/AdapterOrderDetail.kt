/*
 * Binds order line items into RecyclerView rows, one inflated item_order_detail layout per entry
 * in the item list. Each bind sets a diet icon from item_type, the name and quantity, a line
 * price, an optional size label and a topping description, then hides the divider on the last row.
 * Price and description both find toppings the same way: the comma-separated ids in sub_item are
 * matched against the sub-items of those add-on groups whose size_name equals with_size. Row
 * clicks go to the ItemClickCallback with the row position.
 */
package com.ralvaro.limerr.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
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
import com.ralvaro.limerr.interfaces.ItemClickCallback
import com.ralvaro.limerr.model.orderdetail.AddonItem
import com.ralvaro.limerr.model.orderdetail.Items
import com.ralvaro.limerr.utils.Constant

import java.text.DecimalFormat

/**
 * The list is read on every bind and count query, so changes to it only show once the adapter is
 * notified.
 */
class AdapterOrderDetail(
    val context: Context,
    val itemsArrayList: ArrayList<Items>,
    var itemClickCallback: ItemClickCallback
) : RecyclerView.Adapter<AdapterOrderDetail.OrderDetailHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderDetailHolder {
        return OrderDetailHolder(
            LayoutInflater.from(context).inflate(R.layout.item_order_detail, parent, false)
        )
    }

    override fun onBindViewHolder(holder: OrderDetailHolder, position: Int) {
        val items: Items = this.itemsArrayList[position]
        val decimalFormat = DecimalFormat("0.00")

        // Any item_type other than the three matched strings falls back to the same green icon as
        // "Veg".
        if (items.item_type == "Veg") {
            holder.ivItemOrderDetailType.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.img_cart_green
                )
            )
        } else if (items.item_type == "Non Veg") {
            holder.ivItemOrderDetailType.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.img_cart_red
                )
            )
        } else if (items.item_type == "Egg") {
            holder.ivItemOrderDetailType.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.img_cart_yellow
                )
            )
        } else {
            holder.ivItemOrderDetailType.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.img_cart_green
                )
            )
        }

        holder.tvItemOrderDetailName.text = items.item_name
        // qty is shown as text here and parsed as a number below, so a non-numeric quantity throws
        // NumberFormatException during bind.
        holder.tvItemOrderDetailQuantity.text = items.qty

        // Example: price "50" and qty "2" give 100.0; with with_size "Large", sub_item "3, 7" and
        // a "Large" group whose sub-items 3 and 7 cost 20 and 15, the loop below yields 135.0,
        // shown as the currency symbol plus "135.00".
        var mainPrice = (items.price.toDouble() * items.qty.toDouble())

        // Add the price of every selected topping that belongs to the chosen size
        if (items.addon_item!!.size > 0) {
            // Ids are trimmed before comparison, so "3, 7" and "3,7" match alike; an id listed
            // twice adds its price twice, and topping prices are added once, not multiplied by
            // quantity.
            val array = items.sub_item.split(",").toTypedArray()

            items.addon_item?.forEach { addonItem ->
                if (items.with_size == addonItem.size_name) {
                    addonItem.sub_item?.forEach { subItem ->
                        array.forEach { id ->
                            if (id.trim() == subItem.sub_item_id) {
                                mainPrice = (mainPrice + subItem.price!!.toDouble())
                            }
                        }
                    }
                }
            }

        }

        holder.tvItemOrderDetailMainPrice.text =
            Constant.CURRENCY_SYMBOL + decimalFormat.format(mainPrice)

        // An empty with_size hides the label and also means only add-on groups with an empty
        // size_name can match.
        if (items.with_size != "") {
            holder.tvItemOrderDetailSize.visibility = View.VISIBLE
            holder.tvItemOrderDetailSize.text = "(" + items.with_size + ")"
        } else {
            holder.tvItemOrderDetailSize.visibility = View.GONE
        }

        itemDescription(
            holder.tvItemOrderDetailDesc,
            items.sub_item,
            items.with_size,
            items.addon_item!!
        )

        // The last row's divider image is hidden so no separator trails the final item.
        if (position == this.itemsArrayList.size - 1) {
            holder.ivItemOrderDetail.visibility = View.GONE
        } else {
            holder.ivItemOrderDetail.visibility = View.VISIBLE
        }

        // The position captured at bind time is what the callback receives, not a position looked
        // up at click time.
        holder.llItemOrderDetail.setOnClickListener {
            this.itemClickCallback.onItemClick(position)
        }
    }

    override fun getItemCount() = itemsArrayList.size

    override fun getItemId(position: Int) = super.getItemId(position)

    override fun getItemViewType(position: Int) = super.getItemViewType(position)

    /**
     * Writes a black header from R.string.extra_toppings, then appends the matched topping names
     * joined by ", " in the primary colour. The view is shown whenever any add-on group exists, so
     * if no id matches it shows only the header.
     */
    private fun itemDescription(
        textView: TextView,
        sub_item: String,
        with_size: String,
        addon_item: ArrayList<AddonItem>
    ) {
        if (addon_item.size > 0) {

            textView.visibility = View.VISIBLE

            val spannableString = SpannableString(context.getString(R.string.extra_toppings))
            spannableString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.colorBlack
                    )
                ), 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            textView.text = spannableString

            val array = sub_item.split(",")

            val toppingList: ArrayList<String> = ArrayList<String>()

            addon_item.forEach { addonItem ->
                if (with_size == addonItem.size_name) {
                    addonItem.sub_item?.forEach { subItem ->
                        array.forEach { id ->
                            if (id.trim() == subItem.sub_item_id) {
                                // Names are added in add-on group order, not in the order the ids
                                // appear in sub_item, and a null name throws.
                                toppingList.add(subItem.sub_item_name!!)
                            }
                        }
                    }
                }
            }

            val s = SpannableString(TextUtils.join(", ", toppingList))
            s.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.colorPrimary
                    )
                ), 0, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.append(s)
        } else {
            textView.visibility = View.GONE
        }
    }

    /**
     * Looks up every row view once per holder, so binding reuses these references instead of
     * searching the layout again.
     */
    class OrderDetailHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llItemOrderDetail: LinearLayout = itemView.findViewById(R.id.llItemOrderDetail)
        var ivItemOrderDetailType: ImageView = itemView.findViewById(R.id.ivItemOrderDetailType)
        var tvItemOrderDetailName: TextView = itemView.findViewById(R.id.tvItemOrderDetailName)
        var tvItemOrderDetailQuantity: TextView = itemView.findViewById(R.id.tvItemOrderDetailQuantity)
        var tvItemOrderDetailMainPrice: TextView = itemView.findViewById(R.id.tvItemOrderDetailMainPrice)
        var tvItemOrderDetailCutPrice: TextView = itemView.findViewById(R.id.tvItemOrderDetailCutPrice)
        var tvItemOrderDetailSavePrice: TextView = itemView.findViewById(R.id.tvItemOrderDetailSavePrice)
        var tvItemOrderDetailSize: TextView = itemView.findViewById(R.id.tvItemOrderDetailSize)
        var tvItemOrderDetailDesc: TextView = itemView.findViewById(R.id.tvItemOrderDetailDesc)
        var ivItemOrderDetail: ImageView = itemView.findViewById(R.id.ivItemOrderDetail)
    }
}
