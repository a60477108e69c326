/*
 * Shows gallery image URLs in a RecyclerView, with one item_gallery cell per array entry. Each
 * cell's image view is handed to Utils.loadPicture together with the URL and img_placeholder.
 */
package com.ralvaro.limerr.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.interfaces.ItemClickCallback
import com.ralvaro.limerr.utils.Utils

/**
 * One image per gallery URL.
 */
class AdapterGallery(val context: Context, var galleryArray: Array<String>, var itemClickCallback: ItemClickCallback) : RecyclerView.Adapter<AdapterGallery.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.item_gallery, parent, false)
        return ViewHolder(v)
    }

    /**
     * Every bind, including a bind of a recycled cell, passes this position's URL and the cell's
     * own image view to loadPicture.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Utils.loadPicture(context, galleryArray[position], R.drawable.img_placeholder, holder.ivItemGallery)
    }

    /**
     * galleryArray is a var, so assigning a new array changes what is shown only after the adapter
     * is notified.
     */
    override fun getItemCount(): Int {
        return galleryArray.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivItemGallery: ImageView = itemView.findViewById(R.id.ivItemGallery)
    }
}
