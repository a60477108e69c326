/*
 * Binds listDataArrayList into item_home_festival cards. For each position it reads the ListData
 * entry, passes category_pic to Utils.loadPicture with img_placeholder and the card's image view,
 * puts category_name in the text view, and sets a click listener on the CardView. The position
 * sent on a click is an index into listDataArrayList as it was when the card was bound.
 */
package com.ralvaro.limerr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.interfaces.ItemClickCallback
import com.ralvaro.limerr.model.restaurantinfo.ListData
import com.ralvaro.limerr.utils.Utils

/**
 * One card per menu category: its picture and name. A card click reports its position to
 * itemClickCallback.
 */
class AdapterHomeFestival(val context: Context, var listDataArrayList: ArrayList<ListData>, var itemClickCallback: ItemClickCallback) : RecyclerView.Adapter<AdapterHomeFestival.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.item_home_festival, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reads the entry once and uses it for both the picture and the name.
        val listData = listDataArrayList[position]

        Utils.loadPicture(context, listData.category_pic, R.drawable.img_placeholder, holder.ivItemHomeFestival)
        holder.tvItemHomeFestival.text = listData.category_name

        // The index sent is the bind-time position. If the list is edited, a notify call is needed
        // so the index still matches the card on screen.
        holder.cvItemHomeFestival.setOnClickListener {
            itemClickCallback.onItemClick(position)
        }
    }

    /**
     * An empty list gives no cards.
     */
    override fun getItemCount(): Int {
        return listDataArrayList.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cvItemHomeFestival: CardView = itemView.findViewById(R.id.cvItemHomeFestival)
        var ivItemHomeFestival: ImageView = itemView.findViewById(R.id.ivItemHomeFestival)
        var tvItemHomeFestival: TextView = itemView.findViewById(R.id.tvItemHomeFestival)
    }
}
