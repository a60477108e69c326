/*
 * Shows menu sections as a vertical list, each with a heading and a nested two-column grid of that
 * section's items. Binding a section builds a fresh AdapterMenuVerticalItems over its menuData and
 * wraps the item-level ProductClickCallback. Clicks then reach MenuActivity.ProductClickCallback
 * with the section index added in front of the item index. The Context passed in is shared with
 * every child adapter.
 */
package com.ralvaro.limerr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvaro.limerr.R
import com.ralvaro.limerr.activity.MenuActivity
import com.ralvaro.limerr.interfaces.ProductClickCallback
import com.ralvaro.limerr.model.menu.Menu
import com.ralvaro.limerr.model.menu.MenuData
import java.util.ArrayList

/**
 * Positions index straight into menuArrayList, and getItemCount reports its size, so the owner
 * must notify the adapter after replacing or changing that list.
 */
class AdapterMenuVertical(
    val mContext: Context,
    var menuArrayList: ArrayList<Menu>,
    var productClickCallback: MenuActivity.ProductClickCallback
) :
    RecyclerView.Adapter<AdapterMenuVertical.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_menu_vertical, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each section holder shows the heading of the section at this position.
        holder.tvItemMenuVertical.text = menuArrayList[position].menuHeading
        // The inner grid is rebuilt on every bind, so a recycled holder shows the new section's
        // items rather than the ones it held before.
        setVerticalRecyclerView(
            holder.rvItemMenuVertical,
            menuArrayList[position].menuData,
            position
        )
    }

    override fun getItemCount(): Int {
        return menuArrayList.size
    }

    /**
     * Keeps the base behaviour, which returns NO_ID because stable ids are not enabled here.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    /**
     * All sections use the single default view type, so every row inflates item_menu_vertical.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * Looks up the heading and nested list once per inflated row, so binding does no view
     * searches.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvItemMenuVertical: TextView
        var rvItemMenuVertical: RecyclerView

        init {
            tvItemMenuVertical = itemView.findViewById(R.id.tvItemMenuVertical)
            rvItemMenuVertical = itemView.findViewById(R.id.rvItemMenuVertical)
        }
    }

    /**
     * The callbacks below capture objectPosition, so tapping item 3 in section 1 calls
     * productClickCallback.onItemClick(1, 3).
     */
    private fun setVerticalRecyclerView(
        rvItemMenuVertical: RecyclerView,
        menuDataArrayList: ArrayList<MenuData>,
        objectPosition: Int
    ) {
        // Two columns: items 0 and 1 share the first row, and items 2 and 3 the second.
        rvItemMenuVertical.layoutManager = GridLayoutManager(mContext, 2)
        // Tells RecyclerView that changes to the adapter's content do not change the nested list's
        // own size.
        rvItemMenuVertical.setHasFixedSize(true)
        // Forwards item clicks with both the section position and the item position
        val adapterMenuVerticalItems = AdapterMenuVerticalItems(
            mContext,
            menuDataArrayList,
            object : ProductClickCallback {
                override fun onItemClick(position: Int) {
                    productClickCallback.onItemClick(
                        objectPosition, position
                    )
                }

                override fun onAddClick(position: Int) {
                    productClickCallback.onAddClick(
                        objectPosition,
                        position
                    )
                }

            })
        rvItemMenuVertical.adapter = adapterMenuVerticalItems
    }
}
