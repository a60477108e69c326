/*
 * Backs a list-style popup with the strings in stringArrayList. It inflates item_popup_string only
 * when no convertView is offered.
 */
package com.ralvaro.limerr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.ralvaro.limerr.R

/**
 * Popup list rows, one per string, in list order.
 */
class PopUpAdapterString(val context: Context, var stringArrayList: ArrayList<String>) : BaseAdapter() {

    override fun getCount(): Int {
        return stringArrayList.size
    }

    override fun getItem(position: Int): Any {
        return stringArrayList[position]
    }

    /**
     * The id is just the position, so ids do not stay stable when the list is edited.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A recycled convertView is reused as it is, with its text replaced by this position's string.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_popup_string, parent, false)
        view.findViewById<TextView>(R.id.tvItemPopupString).text = stringArrayList[position]
        return view
    }
}
