/*
 * Shows saved address-book entries as selectable rows, and marks the entry whose as_default is "2"
 * with a gradient check image while the others get an empty circle with a gray border.
 * onBindViewHolder sets the name, joins street and address into one line, and hides the divider
 * under the last row. A tap on the row calls AddressItemClickCallback.onItemClick, and a tap on
 * the icon calls onDeleteClick, both with the bound position, so the caller resolves the entry and
 * refreshes the list.
 */
package com.ralvaro.limerr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.activity.AddressItemClickCallback
import com.ralvaro.limerr.model.AddressBookList

import de.hdodenhof.circleimageview.CircleImageView

/**
 * The list reference is a val, but the caller may still change its contents. Any change must be
 * followed by a notify call.
 */
class AdapterSelectAddress(
    open val context: Context,
    open val addressBookArrayList: ArrayList<AddressBookList>,
    open var addressItemClickCallback: AddressItemClickCallback
) : RecyclerView.Adapter<AdapterSelectAddress.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_select_address,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val list = addressBookArrayList[position]
        // Only the exact string "2" counts as marked; any other value, including "1" or "", shows
        // the unmarked circle. Both branches set borderWidth so a reused holder does not keep the
        // previous style.
        if(list.as_default == "2") {
            holder.civItemSelectAddress.setImageResource(R.drawable.img_reservation_right_green_gradient)
            holder.civItemSelectAddress.borderWidth = 0
        }else{
            holder.civItemSelectAddress.setImageResource(R.color.colorTransparent)
            holder.civItemSelectAddress.borderWidth = 1
            holder.civItemSelectAddress.borderColor = ContextCompat.getColor(context,R.color.colorGray)
            holder.civItemSelectAddress.setCircleBackgroundColor(ContextCompat.getColor(context,R.color.colorTransparent))
        }
        holder.tvItemSelAddressName.text = list.location_name
        // For example, street "A" and address "B" are shown as "A, B".
        holder.tvItemSelAddress.text = list.street + ", " + list.address

        holder.llSelAddress.setOnClickListener {
            addressItemClickCallback.onItemClick(position)
        }

        holder.ivItemSelAddress.setOnClickListener {
            // The icon's tap reports a delete request; this adapter does not remove anything
            // itself.
            addressItemClickCallback.onDeleteClick(position)
        }

        // The divider is hidden only under the last item
        if(position==addressBookArrayList.size-1){
            holder.viewSelAddress.visibility = View.GONE
        }else{
            holder.viewSelAddress.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return addressBookArrayList.size
    }

    /**
     * Both overrides return the defaults: no stable ids and a single view type.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }


    /**
     * Each view is found once per inflated item_select_address row, and the layout must provide
     * every id.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var llSelAddress : LinearLayout = itemView.findViewById(R.id.llSelAddress)
        var civItemSelectAddress : CircleImageView = itemView.findViewById(R.id.civItemSelectAddress)
        var tvItemSelAddressName : TextView = itemView.findViewById(R.id.tvItemSelAddressName)
        var tvItemSelAddress : TextView = itemView.findViewById(R.id.tvItemSelAddress)
        var ivItemSelAddress : ImageView = itemView.findViewById(R.id.ivItemSelAddress)
        var viewSelAddress : View = itemView.findViewById(R.id.viewSelAddress)
    }
}
