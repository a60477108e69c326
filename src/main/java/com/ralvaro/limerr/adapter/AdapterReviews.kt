/*
 * Shows a list of reviews, one item_reviews row per entry in dataArrayList. Each row shows the
 * reviewer's avatar through Utils.loadPicture, with img_placeholder also passed. It also shows the
 * name, rating, date posted and review text. The row count is always the list size. Whether a
 * row's divider shows depends on whether the row is last.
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
import com.ralvaro.limerr.model.reviewlist.Data
import com.ralvaro.limerr.utils.Utils

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

class AdapterReviews(val context: Context, val dataArrayList: ArrayList<Data>, var itemClickCallback: ItemClickCallback) : RecyclerView.Adapter<AdapterReviews.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view: View = inflater.inflate(R.layout.item_reviews, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // RecyclerView only binds positions from 0 to size minus 1, so this index is within the
        // list.
        val data = dataArrayList[position]

        Utils.loadPicture(context, data.avatar,R.drawable.img_placeholder,holder.civItemReviews)
        holder.tvItemReviewsName.text = data.customer_name
        holder.tvItemReviewsRating.text = data.rating
        holder.tvItemReviewsDatePosted.text = data.date_posted
        holder.tvItemReviewsDesc.text = data.review

        // The divider is hidden only under the last review
        holder.viewItemReviews.visibility = if (position == (dataArrayList.size-1)) View.GONE else View.VISIBLE
    }

    /**
     * The divider test in onBindViewHolder reads this same size. With three reviews, position 2
     * hides its divider. After a fourth review is added, position 2 must be rebound, for example
     * with notifyItemChanged(2), before its divider shows again.
     */
    override fun getItemCount(): Int {
        return dataArrayList.size
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * Each view is looked up once per inflated row. The rows are then reused across positions.
     */
    class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        var civItemReviews : CircleImageView = itemView.findViewById(R.id.civItemReviews)
        var tvItemReviewsName : TextView = itemView.findViewById(R.id.tvItemReviewsName)
        var tvItemReviewsRating : TextView = itemView.findViewById(R.id.tvItemReviewsRating)
        var tvItemReviewsDatePosted : TextView = itemView.findViewById(R.id.tvItemReviewsDatePosted)
        var tvItemReviewsDesc : TextView = itemView.findViewById(R.id.tvItemReviewsDesc)
        var viewItemReviews : View = itemView.findViewById(R.id.viewItemReviews)
    }

}
