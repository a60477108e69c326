/*
 * Lists add-on sub-items as checkboxes, each labelled with its name and price and checked
 * according to its isSelected flag. A tap is forwarded as the row position to ItemClickCallback.
 * The adapter never writes isSelected itself. The checkbox's own toggle changes only the view, and
 * the next bind resets it from the list.
 */
package com.ralvaro.limerr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.interfaces.ItemClickCallback
import com.ralvaro.limerr.model.itemdetails.SubItem

class AdapterBSMenuCustAddonData(
    val context: Context,
    val subItemArrayList: ArrayList<SubItem>,
    var itemClickCallback: ItemClickCallback) : RecyclerView.Adapter<AdapterBSMenuCustAddonData.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_bottomsheet_menu_customization_addon_data, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The label joins the name and price with a space; for example, sub_item_name "Cheese" and
        // pretty_price "1.50" give "Cheese 1.50".
        holder.cbItemBSMenuCustAddOnData.text = subItemArrayList[position].sub_item_name + " " + subItemArrayList[position].pretty_price
        // The checked state is reset on every bind because holders are recycled. Without it, a
        // reused checkbox would keep the previous row's state.
        holder.cbItemBSMenuCustAddOnData.isChecked = subItemArrayList[position].isSelected

        // A click listener, not a checked-change listener, is used, so setting isChecked above
        // does not fire the callback.
        holder.cbItemBSMenuCustAddOnData.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                itemClickCallback.onItemClick(position)
            }
        })
    }

    override fun getItemCount(): Int {
        return subItemArrayList.size
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cbItemBSMenuCustAddOnData = itemView.findViewById(R.id.cbItemBSMenuCustAddOnData) as CheckBox
    }
}
