/*
 * Shows one order's details to staff: it fetches the order by the id passed in the launching
 * intent, then fills the screen with the customer, address, payment mode, item list and price
 * breakdown. Control runs from onCreate to initUI, then callApiMyOrderDetails, then
 * handleResponseMyOrderDetails, then setUiData, which builds the list through setRecyclerView.
 * Tapping an item opens moreDescriptionDialog with its add-ons and description. The orderDetail
 * field is set only after a successful response. The shared Constant.CURRENCY_SYMBOL is
 * overwritten before any amount is drawn.
 */
package com.ralvaro.limerr.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralvaro.limerr.R
import com.ralvaro.limerr.adapter.AdapterOrderDetail
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.interfaces.ItemClickCallback
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.model.orderdetail.AddonItem
import com.ralvaro.limerr.model.orderdetail.Items
import com.ralvaro.limerr.model.orderdetail.OrderDetail
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Objects

import kotlinx.android.synthetic.main.activity_order_detail.*

import retrofit2.Response

/**
 * Also acts as the click listener for the back icon, the phone row and the location row; onClick
 * tells them apart by comparing view identity.
 */
class OrderDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Required id used in the detail request body; filled from the intent in onCreate.
     */
    lateinit var order_id: String
    /**
     * Used only for the toolbar title; becomes an empty string when the extra is absent, giving a
     * title of just "#".
     */
    lateinit var order_id_with_prefix: String
    /**
     * Replaced with a new Dialog on every item tap, so it always refers to the most recently
     * opened dialog.
     */
    lateinit var moreDescriptionDialog: Dialog
    lateinit var orderDetail: OrderDetail
    /**
     * Time of the last accepted item tap, in SystemClock.elapsedRealtime milliseconds; used for
     * the one-second tap debounce in setRecyclerView.
     */
    var mLastClickTime: Long = 0
    /**
     * Copied from the order in setUiData; it stays uninitialized until a successful response
     * arrives.
     */
    lateinit var deliveryboy_id: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        // The `!!` throws NullPointerException when the "order_id" extra is missing, so callers
        // must always supply it.
        order_id = intent.getStringExtra("order_id")!!
        order_id_with_prefix = intent.getStringExtra("order_id_with_prefix") ?: ""

        initUI()
    }


    /**
     * The request starts before the click listeners are attached; taps that arrive before the
     * response are absorbed by the isInitialized guards in onClick.
     */
    override fun initUI() {
        tvToolbar.text = "#$order_id_with_prefix"
        callApiMyOrderDetails()
        ivToolbar.setOnClickListener(this)
        llOrderDetailPhone.setOnClickListener(this)
        llOrderDetailLocation.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            ivToolbar -> {
                finish()
            }

            // orderDetail is assigned only after a successful detail response; until then this
            // branch and the location branch do nothing.
            llOrderDetailPhone -> if (::orderDetail.isInitialized) {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data =
                    Uri.parse("tel:" + orderDetail.customer.contact_phone)
                startActivity(intent)
            }

            llOrderDetailLocation -> if (::orderDetail.isInitialized) {
                // Builds a map query from the address latitude and longitude, for example
                // "loc:12.9,77.6", and hands it to any app that handles ACTION_VIEW for that URI.
                val uri = "http://maps.google.com/maps?q=loc:" +
                        orderDetail.address.latitude + "," + orderDetail.address.longitude + " (" + "" + ")"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                startActivity(intent)
            }
        }
    }

    private fun setUiData(orderDetail: OrderDetail) {
        // Gives two fixed decimals using the default locale's symbols. For example, 12.5 becomes
        // "12.50" and 3 becomes "3.00"; DecimalFormat rounds half-even by default.
        val decimalFormat = DecimalFormat("0.00")
        deliveryboy_id = orderDetail.order.deliveryboy_id;
        tvOrderDetailDateTime.text = changeDateFormat(orderDetail.order.date_created)
        var paymentType: String = getString(R.string.cod).uppercase(Locale.getDefault())
        // Only the exact value "cod" shows the COD label; any other value, including an empty one,
        // shows PAID.
        if (orderDetail.order.payment_type != "cod") {
            paymentType = getString(R.string.paid).uppercase(Locale.getDefault())
        }
        tvOrderDetailPaymentMode.text = paymentType
        tvOrderDetailName.text = orderDetail.customer.first_name + " " + orderDetail.customer.last_name
        tvOrderDetailPhone.text = orderDetail.customer.contact_phone
        tvOrderDetailLocation.text = orderDetail.address.street + ", " + orderDetail.address.address
        // The instruction views are made visible only for non-empty text; nothing here sets them
        // back to GONE.
        if (orderDetail.order.delivery_instruction != "") {
            tvOrderDetailDelInstructionHeading.visibility = View.VISIBLE
            tvOrderDetailDelInstruction.visibility = View.VISIBLE
            tvOrderDetailDelInstruction.text = orderDetail.order.delivery_instruction
        }
        val itemsArrayList = orderDetail.order.items
        setRecyclerView(itemsArrayList)

        // set total qty
        var totalQty = 0
        // Each qty must be an integer string: "2" and "3" give 5, while "2.0" would throw.
        for (item in itemsArrayList) {
            totalQty += item.qty.toInt()
        }
        tvOrderDetailTotalQty.text = totalQty.toString()

        //// order amount details
        // set discount price and percentage
        if (orderDetail.order.discounted_amount.toDouble() != 0.0) {
            tvOrderDetailDeliveryDiscountPercen.text = getString(R.string.discount_percentage) +
                    " " + orderDetail.order.discount_percentage.toDouble().toInt() + "%"
            tvOrderDetailDeliveryDiscount.text = "(-" + Constant.CURRENCY_SYMBOL + decimalFormat.format(
                orderDetail.order.discounted_amount.toDouble()
                ) + ")"
            rlOrderDetailDeliveryDiscount.visibility = View.VISIBLE
        } else {
            rlOrderDetailDeliveryDiscount.visibility = View.GONE
        }

        // set coupon discount price and percentage
        var couponDiscount = if (orderDetail.order.less_voucher != "") orderDetail.order.less_voucher else "0.0"
        if (couponDiscount.toDouble() != 0.0) {
            // The voucher_amount field is shown as the coupon percentage, truncated to an integer
            // the same way as the discount.
            tvOrderDetailDeliveryCouponDiscountPercen.text = getString(R.string.coupon_discount_percentage) + " " + orderDetail.order.voucher_amount.toDouble().toInt() + "%"
            tvOrderDetailDeliveryCouponDiscount.text = "(-" + Constant.CURRENCY_SYMBOL + decimalFormat.format(orderDetail.order.less_voucher.toDouble()) + ")"
            rlOrderDetailDeliveryCouponDiscount.visibility = View.VISIBLE
        } else {
            rlOrderDetailDeliveryCouponDiscount.visibility = View.GONE
        }

        // set sub total price
        tvOrderDetailItemsSubTotal.text =
            Constant.CURRENCY_SYMBOL + decimalFormat.format(orderDetail.order.sub_total.toDouble())

        // set delivery charge
        if (orderDetail.order.delivery_charge.toDouble() != 0.0) {
            tvOrderDetailDeliveryFee.text =
                    Constant.CURRENCY_SYMBOL + decimalFormat.format(orderDetail.order.delivery_charge.toDouble())
            rlOrderDetailDeliveryFee.visibility = View.VISIBLE
        } else {
            tvOrderDetailDeliveryFee.text = getString(R.string.free)
            tvOrderDetailDeliveryFee.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
            rlOrderDetailDeliveryFee.visibility = View.VISIBLE
        }

        // set packaging
        if (orderDetail.order.packaging.toDouble() != 0.0) {
            tvOrderDetailDeliveryPackaging.text =
                    Constant.CURRENCY_SYMBOL + decimalFormat.format(orderDetail.order.packaging.toDouble())
            rlOrderDetailDeliveryPackaging.visibility = View.VISIBLE
        } else {
            rlOrderDetailDeliveryPackaging.visibility = View.GONE
        }

        // set tax percentage and price
        if (orderDetail.order.taxable_total.toDouble() != 0.0) {
            tvOrderDetailDeliveryTaxPercen.text = getString(R.string.tax_percentage) + " " + orderDetail.order.tax_amt + "%"
            tvOrderDetailDeliveryTax.text = Constant.CURRENCY_SYMBOL + decimalFormat.format(orderDetail.order.taxable_total.toDouble())
            tvOrderDetailDeliveryTaxPercen.visibility = View.VISIBLE
            rlOrderDetailDeliveryTax.visibility = View.VISIBLE
        } else {
            rlOrderDetailDeliveryTax.visibility = View.GONE
        }

        // set total amount
        tvOrderDetailTotalAmount.text =
            Constant.CURRENCY_SYMBOL + decimalFormat.format(orderDetail.order.total_w_tax.toDouble())
    }

    /**
     * Converts "yyyy-MM-dd HH:mm:ss" to a month-abbreviation form with a 12-hour clock, so hour 14
     * prints as 02 with the PM marker. Month names and markers follow the default locale. Null or
     * unparsable input is caught and yields an empty string.
     */
    @SuppressLint("SimpleDateFormat")
    private fun changeDateFormat(date: String?): String {
        var resultDate = ""
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val newSdf = SimpleDateFormat("MMM dd,yyyy hh:mm:ss a")

        try {
            val netDate = sdf.parse(date!!)
            resultDate = newSdf.format(netDate!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return resultDate
    }

    private fun setRecyclerView(itemsArrayList: ArrayList<Items>) {
        // Lays out the list vertically; the adapter receives the same list that the click callback
        // indexes into.
        rvOrderDetail.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rvOrderDetail.setHasFixedSize(true)
        rvOrderDetail.adapter = AdapterOrderDetail(mContext, itemsArrayList, object : ItemClickCallback {
            override fun onItemClick(position: Int) {
                // This is a one-second debounce. Taps at 5000 ms and 5600 ms open one dialog; a
                // third tap at 6100 ms opens another, because it is measured from the last
                // accepted tap.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return
                }
                mLastClickTime = SystemClock.elapsedRealtime()

                val items = itemsArrayList[position]
                moreDescriptionDialog(
                    items.item_type, items.item_name, items.sub_item, items.with_size,
                    items.addon_item, items.item_description
                )
            }
        })
    }

    /**
     * Builds a new dialog for one item. Its icon is chosen by item_type, and a null or
     * unrecognized type falls back to the same green icon as "Veg". The description area shows
     * add-on toppings first when there are any.
     */
    @SuppressLint("SetTextI18n")
    private fun moreDescriptionDialog(
        item_type: String?,
        item_name: String,
        sub_item: String,
        with_size: String,
        addon_item: ArrayList<AddonItem>?,
        item_description: String
    ) {
        moreDescriptionDialog = Dialog(mContext, R.style.MaterialDialogSheetDialg)
        moreDescriptionDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        moreDescriptionDialog!!.setContentView(R.layout.dialog_item_more)
        moreDescriptionDialog!!.setCancelable(true)
        val ivDialogItemMoreClose = moreDescriptionDialog!!.findViewById<ImageView>(R.id.ivDialogItemMoreClose)!!
        val ivDialogItemMoreItemType = moreDescriptionDialog!!.findViewById<ImageView>(R.id.ivDialogItemMoreItemType)!!
        val tvDialogItemMoreName = moreDescriptionDialog!!.findViewById<TextView>(R.id.tvDialogItemMoreName)!!
        val tvDialogItemMoreDesc = moreDescriptionDialog!!.findViewById<TextView>(R.id.tvDialogItemMoreDesc)!!

        // A null add-on list gives a null count, which the check below treats as zero.
        val addonItemCount = addon_item?.size

        if (item_type == "Veg") {
            ivDialogItemMoreItemType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_cart_green))
        } else if (item_type == "Non Veg") {
            ivDialogItemMoreItemType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_cart_red))
        } else if (item_type == "Egg") {
            ivDialogItemMoreItemType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_cart_yellow))
        } else {
            ivDialogItemMoreItemType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_cart_green))
        }

        tvDialogItemMoreName.text = item_name

        // With add-ons, the text becomes a black heading, then the matched topping names in the
        // primary color, then a blank line and the description in gray. If nothing matches, the
        // heading is followed by empty text.
        if ((addonItemCount ?: 0) > 0) {
            var spannable: Spannable = SpannableString(getString(R.string.extra_toppings))
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorBlack)),
                0,
                spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvDialogItemMoreDesc.text = spannable

            // The comma-separated id string is split, and each part is trimmed during comparison,
            // so "3, 7" matches sub-item ids "3" and "7".
            val subItemArray = sub_item.split(",")
            val extraToppingList: MutableList<String> = ArrayList()
            // Only add-on groups whose size_name equals the item's with_size contribute. Names
            // follow the order of the add-on data, not the order of the ids. An id listed twice in
            // sub_item adds its name twice.
            for (addonItemData in addon_item!!) {
                if (with_size == addonItemData.size_name) {
                    val subItem_array = addonItemData.sub_item
                    if (subItem_array != null) {
                        for (subItemData in subItem_array) {
                            for (subItemSing in subItemArray) {
                                if (subItemSing.trim() == subItemData.sub_item_id) {
                                    extraToppingList.add(subItemData.sub_item_name!!)
                                }
                            }
                        }
                    }
                }
            }
            val extraToppingSub = TextUtils.join(", ", extraToppingList)
            spannable = SpannableString(extraToppingSub)
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorPrimary)),
                0,
                spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvDialogItemMoreDesc.append(spannable)

            spannable = SpannableString(item_description)
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorGray)),
                0,
                spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvDialogItemMoreDesc.append("\n\n")
            tvDialogItemMoreDesc.append(spannable)
        } else {
            tvDialogItemMoreDesc.text = item_description
        }
        // The close icon dismisses the dialog; because it is cancelable, the back button also
        // cancels it.
        ivDialogItemMoreClose.setOnClickListener { moreDescriptionDialog!!.dismiss() }
        // The dialog window fills the screen width, takes the height of its content and is
        // centered.
        Objects.requireNonNull(moreDescriptionDialog!!.window)!!
            .setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        Objects.requireNonNull(moreDescriptionDialog!!.window)!!.setGravity(Gravity.CENTER)
        moreDescriptionDialog!!.show()
    }

    /**
     * When offline, it shows a message and returns without a progress bar or a retry. Otherwise it
     * sends the order_id through the shared apiParameters helpers.
     */
    private fun callApiMyOrderDetails() {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        showProgressBar()
        // Work runs on the io scheduler and results are delivered on the main thread, so the
        // callbacks can update views. Each callback disposes the subscription and hides the
        // progress bar before handling the result.
        disposable = ApiClient.getClient().getorderdetailsforstaff(apiParameters.queryParams(), apiParameters.getorderdetailsforstaff(order_id))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                disposable?.dispose()
                hideProgressBar()
                handleResponseMyOrderDetails(response)
            }, { error ->
                disposable?.dispose()
                hideProgressBar()
                AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, error))
            })
    }

    /**
     * The body is wrapped twice: the outer status and message decide success, and the inner
     * wrapper's data holds the OrderDetail. A null response, a non-2xx code, a null body or a
     * non-success status each show a message and leave orderDetail unset.
     */
    private fun handleResponseMyOrderDetails(response: Response<CommonResponse<CommonResponse<OrderDetail>>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }
            if (response.isSuccessful) {
                val commonResponse = response.body()
                if (commonResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }
                if (commonResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                    // A null inner wrapper or null data makes `!!` throw; the catch below only
                    // logs it, so no message appears.
                    orderDetail = commonResponse.data?.data!!
                    // The currency symbol is stored in the shared constant first, because
                    // setUiData reads Constant.CURRENCY_SYMBOL for every amount it prints.
                    Constant.CURRENCY_SYMBOL = orderDetail.order.currency_symbol
                    setUiData(orderDetail)
                } else {
                    AlertMessage.showMessage(mContext, commonResponse.message)
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
