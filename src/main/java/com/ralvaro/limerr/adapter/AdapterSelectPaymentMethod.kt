/*
 * Lists payment methods in a RecyclerView. Each item_select_payment_method row shows the
 * payment_name of the entry at its position. A tap on the row's LinearLayout passes that position
 * to itemClickCallback. The adapter itself keeps no selection state and draws no highlight.
 */
package com.ralvaro.limerr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.interfaces.ItemClickCallback
import com.ralvaro.limerr.model.PaymentMethods

/**
 * One row per payment method, showing its name. A row click reports its position to
 * itemClickCallback.
 */
class AdapterSelectPaymentMethod(val context: Context, var paymentMethodsArrayList: ArrayList<PaymentMethods>, var itemClickCallback: ItemClickCallback) : RecyclerView.Adapter<AdapterSelectPaymentMethod.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.item_select_payment_method, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvItemSelectPaymentMethod.text = paymentMethodsArrayList[position].payment_name

        // The captured position indexes paymentMethodsArrayList; for example, a tap on the third
        // row sends 2.
        holder.llItemSelectPaymentMethod.setOnClickListener {
            itemClickCallback.onItemClick(position)
        }
    }

    /**
     * Follows the list's current size. Reassigning paymentMethodsArrayList shows on screen only
     * after notifyDataSetChanged.
     */
    override fun getItemCount(): Int {
        return paymentMethodsArrayList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llItemSelectPaymentMethod: LinearLayout = itemView.findViewById(R.id.llItemSelectPaymentMethod)
        var tvItemSelectPaymentMethod: TextView = itemView.findViewById(R.id.tvItemSelectPaymentMethod)
    }
}
