/*
 * Shows a list of past orders as RecyclerView rows built from the item_order_history layout. Each
 * row shows the order's items, its number and creation date, its total and its status. Each bind
 * reads the Data at the row's position. Completed orders show the rating views and a repeat-order
 * label; other orders hide the rating views and show a track-order label. Taps on the whole row go
 * to the callback's onItemClick, and taps on the order label go to onTextClick, each with the
 * bound position. The row count is always the size of dataArrayList, so any change to that list
 * must be followed by a notify call.
 */
package com.ralvaro.limerr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.activity.OrderHistoryActivity
import com.ralvaro.limerr.model.orderlist.Data

import java.util.ArrayList

class AdapterOrderHistory(val context: Context, var dataArrayList: ArrayList<Data>,
                          var itemClickCallback: OrderHistoryActivity.ItemClickCallback) :
    RecyclerView.Adapter<AdapterOrderHistory.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view: View = inflater.inflate(R.layout.item_order_history, parent, false)
        return ViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val data = dataArrayList[position]

        holder.tvItemOrderHistoryItems.text = data.items_coma_separated
        // This joins the order number and date, so for example an order_id_with_prefix of A12
        // shows as "#A12 (" followed by date_created and ")".
        holder.tvItemOrderHistoryOrderOn.text = "#"+data.order_id_with_prefix+" (" + data.date_created + ")"
        holder.tvItemOrderHistoryTotalAmt.text = data.total_w_tax
        // Only the first letter is uppercased, so "COMPLETED" shows as "Completed". An empty
        // status makes substring(0, 1) throw.
        holder.tvItemOrderHistoryStatus.text = data.status.substring(0, 1).toUpperCase() + data.status.substring(1).toLowerCase()

        // The raw status is compared here, not the reformatted text, so only an exact "Completed"
        // takes this branch.
        if (data.status == "Completed") {
            holder.ratingItemOrderHistory.visibility = View.VISIBLE
            holder.tvItemOrderHistoryRating.visibility = View.VISIBLE
            // A null rating shows as "0.0". The RatingBar is only made visible here; its value is
            // not set.
            holder.tvItemOrderHistoryRating.text = if (data.rating!=null)data.rating!! else "0.0"
            holder.tvItemOrderHistoryOrder.text = context.getString(R.string.repeat_order)
        }else{
            // Rows are recycled, so both branches must set visibility. Without this, a row last
            // used for a completed order would keep showing its rating views.
            holder.ratingItemOrderHistory.visibility = View.GONE
            holder.tvItemOrderHistoryRating.visibility = View.GONE
            holder.tvItemOrderHistoryOrder.text = context.getString(R.string.track_order)
        }


        // A new listener is set on every bind, so a recycled row reports the position it was last
        // bound to.
        holder.llItemOrderHistory.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                itemClickCallback.onItemClick(position)
            }
        })

        // The order label has its own listener, so a tap on it calls onTextClick instead of the
        // row's onItemClick.
        holder.tvItemOrderHistoryOrder.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                itemClickCallback.onTextClick(position)
            }
        })
    }

    override fun getItemCount(): Int {
        return dataArrayList.size
    }

    /**
     * Each view is found once when the holder is created, so binding only sets values.
     */
    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        var llItemOrderHistory : LinearLayout = itemView.findViewById(R.id.llItemOrderHistory)
        var tvItemOrderHistoryItems : TextView = itemView.findViewById(R.id.tvItemOrderHistoryItems)
        var tvItemOrderHistoryOrderOn : TextView = itemView.findViewById(R.id.tvItemOrderHistoryOrderOn)
        var tvItemOrderHistoryTotalAmt : TextView = itemView.findViewById(R.id.tvItemOrderHistoryTotalAmt)
        var tvItemOrderHistoryRating : TextView = itemView.findViewById(R.id.tvItemOrderHistoryRating)
        var tvItemOrderHistoryStatus : TextView = itemView.findViewById(R.id.tvItemOrderHistoryStatus)
        var ratingItemOrderHistory : RatingBar = itemView.findViewById(R.id.ratingItemOrderHistory)
        var tvItemOrderHistoryOrder : TextView = itemView.findViewById(R.id.tvItemOrderHistoryOrder)
    }

}
