/*
 * Binds a list of order notifications into RecyclerView rows. Each notification's status string
 * becomes a two-letter label, a heading and a description that embeds the prefixed order id.
 * onCreateViewHolder inflates a single row layout, and NotificationHolder looks up that row's
 * views once. onBindViewHolder then fills those views for a position, hides the divider under the
 * last row and passes row taps to the ItemClickCallback as positions. The adapter keeps a
 * reference to the list it was given, so the item count follows that list's current size.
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
import com.ralvaro.limerr.model.Notification

import java.util.ArrayList

/**
 * Holds the context used for inflating rows and reading string resources, the notifications to
 * show, and the callback that receives tapped positions; the callback is a var, so it can be
 * replaced after the adapter is created.
 */
class AdapterNotification(
    val context: Context,
    val notificationArrayList: ArrayList<Notification>,
    var itemClickCallback: ItemClickCallback
) :
    RecyclerView.Adapter<AdapterNotification.NotificationHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationHolder {

        // Inflating with the parent but with attachToRoot false lets the row take the parent's
        // layout params while RecyclerView attaches the view itself.
        val v: View =
            LayoutInflater.from(context).inflate(R.layout.item_notification_detail, parent, false)

        return NotificationHolder(v)
    }

    override fun onBindViewHolder(holder: NotificationHolder, position: Int) {
        val notification = notificationArrayList[position]

        // Matching is exact and case-sensitive, with the mixed casing of the labels kept as
        // written. "pending" and "initial_order" render identically, and "cancelled" and
        // "Completed" share the label OC but get different headings. Any other status sets none of
        // these three texts, so a recycled row keeps the texts from its previous binding.
        when (notification.status) {

            "accepted" -> {

                holder.tvItemNotificationShortName.text = "OA"
                holder.tvItemNotificationHeading.text = context.getString(R.string.order_accepted)
                holder.tvItemNotificationDesc.text = context.getString(R.string.order_id_accepted, notification.order_id_with_prefix)
            }

            "Delivery Started" -> {

                holder.tvItemNotificationShortName.text = "DS"
                holder.tvItemNotificationHeading.text = context.getString(R.string.delivery_started)
                holder.tvItemNotificationDesc.text = context.getString(R.string.order_id_delivery_started, notification.order_id_with_prefix)
            }

            "inprogress" -> {

                holder.tvItemNotificationShortName.text = "OI"
                holder.tvItemNotificationHeading.text = context.getString(R.string.order_inprogress)
                holder.tvItemNotificationDesc.text = context.getString(R.string.order_id_inprogress, notification.order_id_with_prefix)
            }

            "pending" -> {

                holder.tvItemNotificationShortName.text = "NO"
                holder.tvItemNotificationHeading.text = context.getString(R.string.new_order)
                holder.tvItemNotificationDesc.text = context.getString(R.string.new_order_placed_id, notification.order_id_with_prefix)
            }

            "delivered" -> {

                holder.tvItemNotificationShortName.text = "OD"
                holder.tvItemNotificationHeading.text = context.getString(R.string.order_delivered)
                holder.tvItemNotificationDesc.text = context.getString(R.string.order_id_delivered, notification.order_id_with_prefix)
            }

            "initial_order" -> {

                holder.tvItemNotificationShortName.text = "NO"
                holder.tvItemNotificationHeading.text = context.getString(R.string.new_order)
                holder.tvItemNotificationDesc.text = context.getString(R.string.new_order_placed_id, notification.order_id_with_prefix)
            }

            "cancelled" -> {

                holder.tvItemNotificationShortName.text = "OC"
                holder.tvItemNotificationHeading.text = context.getString(R.string.order_cancelled)
                holder.tvItemNotificationDesc.text = context.getString(R.string.order_id_cancelled, notification.order_id_with_prefix)
            }

            "Completed" -> {

                holder.tvItemNotificationShortName.text = "OC"
                holder.tvItemNotificationHeading.text = context.getString(R.string.order_completed)
                holder.tvItemNotificationDesc.text = context.getString(R.string.order_id_completed, notification.order_id_with_prefix)
            }
        }

        // The creation time is shown exactly as received, with no reformatting.
        holder.tvItemNotificationTime.text = notification.date_created


        // Hides the divider only under the final row. The else branch is needed because a holder
        // that was once last may be reused for an earlier position. With five items, only position
        // 4 hides it.
        if (position == notificationArrayList.size - 1) {
            holder.viewItemNotification.visibility = View.GONE
        }
        else {
            holder.viewItemNotification.visibility = View.VISIBLE
        }

        // The listener reports the position this row was bound at, not a value looked up at tap
        // time.
        holder.llItemNotificationfication.setOnClickListener {
            itemClickCallback.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return notificationArrayList.size
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    /**
     * Returning the base value keeps one view type for every row, which matches onCreateViewHolder
     * ignoring viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * Caches the row's views once per inflated layout, so each bind only sets text and visibility
     * instead of searching the view tree again.
     */
    class NotificationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var llItemNotificationfication: LinearLayout = itemView.findViewById(R.id.llItemNotificationfication)
        var tvItemNotificationShortName: TextView = itemView.findViewById(R.id.tvItemNotificationShortName)
        var tvItemNotificationHeading: TextView = itemView.findViewById(R.id.tvItemNotificationHeading)
        var tvItemNotificationDesc: TextView = itemView.findViewById(R.id.tvItemNotificationDesc)
        var tvItemNotificationTime: TextView = itemView.findViewById(R.id.tvItemNotificationTime)
        var viewItemNotification: View = itemView.findViewById(R.id.viewItemNotification)
    }
}
