/*
 * Binds offers into card rows: each card loads the offer photo, shows the trimmed discount text,
 * splits the description into a title and a list of items, and shows a reformatted validity date.
 * onCreateViewHolder inflates the card layout and ViewHolder caches its views. onBindViewHolder
 * fills those views and sends card taps to the ItemClickCallback as positions.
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
import com.ralvaro.limerr.model.offerlist.Offer
import com.ralvaro.limerr.utils.Utils

import java.text.SimpleDateFormat
import java.util.ArrayList

class AdapterOffers(
    val context: Context,
    var offerArrayList: ArrayList<Offer>,
    var itemClickCallback: ItemClickCallback
) :
    RecyclerView.Adapter<AdapterOffers.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(context).inflate(R.layout.item_offers, parent, false)

        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val offer = offerArrayList[position]

        Utils.loadPicture(context, offer.photo, R.drawable.img_placeholder, holder.ivItemOffers)
        // Surrounding whitespace is trimmed.
        holder.tvItemOffersPercentage.text = offer.off.trim()

        // This splits on every word "on", so only the first two pieces are used; without one the
        // whole description is the title. For "20% off on pizza, burger, fries" the title is
        // "20% off " and the remainder is " pizza, burger, fries".
        val offerTitle = offer.description.split(Regex("\\bon\\b"))

        // The first piece is always present, because split returns at least one element.
        holder.tvItemOffersTitle.text = offerTitle[0]

        // Joins all comma-separated parts except the last one
        val offerDesc = StringBuilder()
        // With no second piece, this splits an empty string into one empty part, the loop runs
        // zero times and the description is empty. For " pizza, burger, fries" there are three
        // parts, so indexes 0 and 1 are kept, giving " pizza, burger".
        offerTitle.getOrElse(1) { "" }.split(",").apply {

            for (index in 0 until this.size - 1) {

                offerDesc.append(this[index])

                // Index size - 2 is the last part appended, so commas go only between kept parts
                // and never after the final one.
                if (index != this.size - 2) {
                    offerDesc.append(",")
                }

            }
        }

        holder.tvItemOffersDesc.text = context.getString(R.string.on, offerDesc.toString())
        // A missing or unparseable valid_to value becomes an empty string inside the formatted
        // text.
        holder.tvItemOffersDate.text = context.getString(R.string.valid_till, changeDateFormat(offer.valid_to))

        holder.cvItemOffers.setOnClickListener {
            itemClickCallback.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return offerArrayList.size
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * Converts text in the yyyy-MM-dd pattern to the dd MMM, yyyy pattern. A null input throws at
     * the !!, and text that does not match the pattern throws while parsing; both are caught, so
     * the result stays empty. The month abbreviation follows the default locale because no Locale
     * is passed.
     */
    private fun changeDateFormat(dateINeedString: String?): String {
        var reformattedStr: String = ""

        val inputFormat = SimpleDateFormat("yyyy-MM-dd")
        val outputFormat = SimpleDateFormat("dd MMM, yyyy")

        try {
            val date = inputFormat.parse(dateINeedString!!)
            reformattedStr = outputFormat.format(date!!)
        }
        catch (e : Exception) {
            e.printStackTrace()
        }

        return reformattedStr
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var cvItemOffers: CardView = itemView.findViewById(R.id.cvItemOffers)
        var ivItemOffers: ImageView = itemView.findViewById(R.id.ivItemOffers)
        var tvItemOffersPercentage: TextView = itemView.findViewById(R.id.tvItemOffersPercentage)
        var tvItemOffersTitle: TextView = itemView.findViewById(R.id.tvItemOffersTitle)
        var tvItemOffersDesc: TextView = itemView.findViewById(R.id.tvItemOffersDesc)
        var tvItemOffersDate: TextView = itemView.findViewById(R.id.tvItemOffersDate)
    }
}
