/*
 * Shows a list of vouchers as rows with a title and a code, and reports taps on each row's apply
 * text back to the caller through ItemClickCallback as the row's position. Each row is inflated
 * from item_apply_coupon, and its ViewHolder keeps the row's views. Binding fills them from
 * voucherArrayList. The caller maps the reported position back to a voucher using that same list.
 */
package com.ralvaro.limerr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.interfaces.ItemClickCallback
import com.ralvaro.limerr.model.voucherlist.Voucher

class AdapterApplyCoupon(
    val context: Context,
    var voucherArrayList: ArrayList<Voucher>,
    var itemClickCallback: ItemClickCallback) : RecyclerView.Adapter<AdapterApplyCoupon.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterApplyCoupon.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_apply_coupon, parent, false)
        return AdapterApplyCoupon.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterApplyCoupon.ViewHolder, position: Int) {
        val voucher =  voucherArrayList[position]

        // The separator view is hidden only on the last row. The else branch is needed because
        // recycled holders keep their old visibility. With 3 vouchers, positions 0 and 1 show it
        // and position 2 hides it.
        if(position == voucherArrayList.size - 1)
            holder.viewItemApplyCoupon.visibility = View.GONE
        else
            holder.viewItemApplyCoupon.visibility = View.VISIBLE

        holder.tvItemApplyCouponTitle.text = voucher.title
        holder.tvItemApplyCouponCode.text = voucher.code

        // Only the apply text is clickable. The position captured at bind time is what the
        // callback receives.
        holder.tvItemApplyCouponApply.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                itemClickCallback.onItemClick(position)
            }

        })

    }

    /**
     * The row count comes straight from voucherArrayList, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return voucherArrayList.size
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * The four views are looked up once per inflated row, so each bind only sets text and
     * visibility.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvItemApplyCouponTitle = itemView.findViewById(R.id.tvItemApplyCouponTitle) as TextView
        var tvItemApplyCouponCode = itemView.findViewById(R.id.tvItemApplyCouponCode) as TextView
        var tvItemApplyCouponApply = itemView.findViewById(R.id.tvItemApplyCouponApply) as TextView
        var viewItemApplyCoupon = itemView.findViewById(R.id.viewItemApplyCoupon) as View
    }
}
