/*
 * Runs the cart screen: it loads the user's cart from the server, lists its items in a
 * RecyclerView, fills in the price breakdown and decides whether checkout may start. Logged-in
 * users first fetch their address book, and its default entry sets selectedAddressId and the
 * coordinates sent with each cart load. Guests load the cart straight away with 0.0 coordinates.
 * Quantity changes, removals, coupon changes and address changes each go to the server and then
 * reload the whole cart, so loadCart and the views are rebuilt from a fresh response. Checkout
 * runs local checks on loadCart, then a server availability check, and only then opens the payment
 * screen.
 */
package com.ralvaro.limerr.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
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
import com.ralvaro.limerr.adapter.AdapterCart
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.model.AddressBookList
import com.ralvaro.limerr.model.AreCartItemsEnabled
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.model.loadcart.Item
import com.ralvaro.limerr.model.loadcart.LoadCart
import com.ralvaro.limerr.model.loadcart.SubItems
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.AlertMessageCallback
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.Constant.CURRENCY_SYMBOL
import com.ralvaro.limerr.utils.PreferenceManager
import com.ralvaro.limerr.utils.PreferenceManager.Companion.PREF_USER_DATA
import com.ralvaro.limerr.utils.PreferenceManager.Companion.USER_FIRST_NAME
import com.ralvaro.limerr.utils.PreferenceManager.Companion.USER_LAST_NAME
import com.ralvaro.limerr.utils.PreferenceManager.Companion.USER_TOKEN
import com.ralvaro.limerr.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_cart.*

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Response

/**
 * Implements View.OnClickListener itself, so every clickable view registers `this` and onClick
 * tells them apart by view identity.
 */
class CartActivity : BaseActivity(), View.OnClickListener {

    /**
     * Request codes 123 (coupon), 456 (address chooser) and 789 (add address) must stay distinct,
     * because onActivityResult picks its branch by the code alone.
     */
    val REQ_CODE_COUPON = 123
    val REQ_CODE_GETADDRESS = 456
    /**
     * Filled by handleResponseSelectAddress and cleared before each refill; checkout needs it
     * non-empty and acts only on entries whose as_default is "2".
     */
    val addressBookListArrayList = ArrayList<AddressBookList>()
    val REQ_CODE_ADD_ADDRESS = 789
    /**
     * Id of the entry marked as_default "2"; it stays empty until such an entry arrives and is
     * handed to the payment screen.
     */
    var selectedAddressId = ""
    /**
     * Coordinates of the default address, parsed from its strings; they stay 0.0 until one is
     * found and are sent with every loadcart request.
     */
    var latitude = 0.0
    var longitude = 0.0
    /**
     * Reassigned each time an item is tapped; the close button's listener reads this field, so it
     * dismisses the most recently built dialog.
     */
    lateinit var moreDescriptionDialog: Dialog
    /**
     * Assigned only when a load succeeds; setCartRecyclerView and setUiData run after that
     * assignment, and proceed-to-pay checks isInitialized before reading it.
     */
    lateinit var loadCart: LoadCart

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before initUI, because the synthetic view properties used
        // there resolve against this layout.
        setContentView(R.layout.activity_cart)
        tvToolbar.text = getString(R.string.cart)

        ivToolbar.setOnClickListener(this)
        initUI()
    }


    /**
     * Fills the recipient name field, starts the first network load and attaches click handlers;
     * which load runs first depends on whether a user token is stored.
     */
    override fun initUI() {
        tvApplyCoupon.text = getString(R.string.apply_coupon).uppercase(Locale.getDefault())

        //Get User Data
        var cartUserName = ""
        // Empty preference values are skipped, so first name "Sam" with no last name gives "Sam "
        // and the trim below leaves "Sam"; with both empty the field ends up blank.
        if (!preferenceManager!!.getStringPreference(
                PREF_USER_DATA,
                USER_FIRST_NAME
            ).equals("")
        ) {
            cartUserName =
                preferenceManager!!.getStringPreference(PREF_USER_DATA, USER_FIRST_NAME)!!
        }
        var cartUserLastName = ""
        if (!preferenceManager!!.getStringPreference(
                PREF_USER_DATA,
                USER_LAST_NAME
            ).equals("")
        ) {
            cartUserLastName =
                preferenceManager!!.getStringPreference(PREF_USER_DATA, USER_LAST_NAME)!!
        }
        val fullName = cartUserName + " " + cartUserLastName
        etCartOrderForWhom.setText(fullName.trim())


        // With a token, the address fetch runs first and its handler calls callApiLoadCart with
        // the default address coordinates; a guest sees the add-address card and the cart loads
        // with 0.0, 0.0.
        if (preferenceManager!!.prefContains(PREF_USER_DATA, USER_TOKEN)) {
            callApiSelectAddress()
        } else {
            cvCartAddress.visibility = View.VISIBLE
            callApiLoadCart()
        }
        tvCartChange.setOnClickListener(this)
        cvCartAddress.setOnClickListener(this)
        rlApplyCoupon.setOnClickListener(this)
        tvCartRemoveCoupon.setOnClickListener(this)
        tvCartProceedToPay.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            ivToolbar -> {
                finish()
            }

            // Changing the address, adding one and applying a coupon all need a stored token;
            // without it the login screen opens instead.
            tvCartChange -> {
                if (preferenceManager!!.prefContains(PREF_USER_DATA, PreferenceManager.USER_TOKEN)) {
                    val intent = Intent(mContext, SelectAddressActivity::class.java)
                    startActivityForResult(intent, REQ_CODE_GETADDRESS)
                } else {
                    IntentActivity.startLoginActivty(mContext)
                }
            }

            cvCartAddress -> {
                if (preferenceManager!!.prefContains(PREF_USER_DATA, PreferenceManager.USER_TOKEN)) {
                    val intent = Intent(mContext, AddAddressActivity::class.java)
                    // The "newAddress" extra tells AddAddressActivity to create an entry; the
                    // result comes back under REQ_CODE_ADD_ADDRESS.
                    intent.putExtra("newAddress", true)
                    startActivityForResult(intent, REQ_CODE_ADD_ADDRESS)
                } else {
                    IntentActivity.startLoginActivty(mContext)
                }
            }

            rlApplyCoupon -> {
                if (preferenceManager!!.prefContains(PREF_USER_DATA, PreferenceManager.USER_TOKEN)) {
                    val intent = Intent(mContext, ApplyCouponActivity::class.java)
                    startActivityForResult(intent, REQ_CODE_COUPON)
                } else {
                    IntentActivity.startLoginActivty(mContext)
                }
            }

            tvCartRemoveCoupon -> {
                if (preferenceManager!!.prefContains(PREF_USER_DATA, PreferenceManager.USER_TOKEN)) {
                    callApiRemoveVoucher()
                } else {
                    IntentActivity.startMainActivty(mContext)
                }
            }

            tvCartProceedToPay -> {
                if (preferenceManager!!.prefContains(PREF_USER_DATA, PreferenceManager.USER_TOKEN)) {
                    // Until a successful load has set loadCart the tap does nothing. The first
                    // server cart error blocks checkout.
                    if (!::loadCart.isInitialized) return
                    // Any entry in cart_error stops checkout, and only the first message is shown
                    // to the user.
                    if (loadCart.cart_error?.size!! > 0) {
                        AlertMessage.showMessage(mContext, loadCart.cart_error!![0])
                    } else {
                        // When checkout_stats.holiday is 1, the server's msg is shown as a toast
                        // and no request is made.
                        if (loadCart.checkout_stats?.holiday == 1) {
                            val message = loadCart.checkout_stats?.msg!!
                            toast(message)
                        } else {
                            val orderForWhom = etCartOrderForWhom.text.toString()
                            // A name made only of spaces counts as empty and shows the field error
                            // instead of starting the availability check.
                            if (orderForWhom.trim().isNotEmpty()) {
                                callApiAreCartItemsEnabled()
                            } else {
                                Utils.isEditTextEmpty(
                                    etCartOrderForWhom,
                                    getString(R.string.err_enter_your_name)
                                )
                            }
                        }
                    }
                } else {
                    IntentActivity.startLoginActivty(mContext)
                }
            }


        }
    }

    /**
     * Results are handled only for RESULT_OK. A coupon result shows its name at once and reloads
     * the cart; both address results refetch the address book, whose handler then reloads the cart
     * with the new coordinates.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CODE_COUPON) {
                val name = data?.getStringExtra("voucher_name")
                tvApplyCoupon.text = getString(R.string.coupon_applied, name)
                tvCartRemoveCoupon.visibility = View.VISIBLE
                callApiLoadCart()
            }
            if (requestCode == REQ_CODE_GETADDRESS) {
                callApiSelectAddress()
            }
            if (requestCode == REQ_CODE_ADD_ADDRESS) {
                callApiSelectAddress()
            }
        }
    }


    /**
     * Builds a fresh adapter over the list given, which handleResponseLoadCart passes as
     * loadCart.data.item, so later out_of_stock changes on loadCart items are seen by the adapter.
     */
    private fun setCartRecyclerView(itemArrayList: ArrayList<Item>) {
        rvCart.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rvCart.setHasFixedSize(true)
        // Each callback sends the adapter position, as a string, as the cart row to the server;
        // after a successful change the cart reloads and this adapter is replaced.
        rvCart.adapter = AdapterCart(mContext, itemArrayList, object : CartItemQtyCallback {
            override fun onItemClick(position: Int) {
                val item = itemArrayList[position]
                moreDescriptionDialog(
                    item.item_type!!, item.item_name!!, item.sub_items,
                    item.item_description!!
                )
            }

            // Quantity is parsed from the item's string qty: "2" becomes 3, and updatecartitem is
            // sent with row "<position>" and qty "3".
            override fun onPlusClick(position: Int) {
                val item = itemArrayList[position]
                val qty = item.qty!!
                var intQty = Integer.parseInt(qty)
                intQty++
                callApiUpdateCartItem(position.toString(), intQty.toString())
            }

            // "3" becomes 2 and is sent as an update; "1" becomes 0 and is sent to removecartitem
            // with qty "0" instead, with no confirmation.
            override fun onMinusClick(position: Int) {
                val item = itemArrayList[position]
                val qty = item.qty!!

                var intQty = Integer.parseInt(qty)
                intQty--

                if (intQty == 0) {
                    callApiRemoveCartItem(position.toString(), intQty.toString())
                } else {
                    callApiUpdateCartItem(position.toString(), intQty.toString())
                }
            }
        })

        // Marks items the server lists as unavailable: with items_which_not_available ["12"] and
        // item ids ["10", "12"], index 1 gets out_of_stock = true and only row 1 is redrawn.
        val arrayList = loadCart.items_which_not_available;
        if (arrayList?.size!! > 0) {
            val data = loadCart.data
            data?.item?.forEachIndexed { index, item ->
                arrayList.forEach {
                    if (item.item_id!! == it) {
                        loadCart.data?.item!![index].out_of_stock = true
                        rvCart.adapter?.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**
     * Shows a centered, cancelable dialog with the item's type icon, its name and a description
     * that lists extra toppings when there are sub-items.
     */
    private fun moreDescriptionDialog(
        item_type: String, item_name: String, sub_items: ArrayList<SubItems>?,
        item_description: String
    ) {
        moreDescriptionDialog = Dialog(mContext, R.style.MaterialDialogSheetDialg)
        moreDescriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        moreDescriptionDialog.setContentView(R.layout.dialog_item_more)
        moreDescriptionDialog.setCancelable(true)
        val ivMoreDialogClose = moreDescriptionDialog.findViewById<ImageView>(R.id.ivDialogItemMoreClose)
        val ivMoreDialogItemType = moreDescriptionDialog.findViewById<ImageView>(R.id.ivDialogItemMoreItemType)
        val tvMoreDialogItemName = moreDescriptionDialog.findViewById<TextView>(R.id.tvDialogItemMoreName)
        val tvMoreDialogItemDescription = moreDescriptionDialog.findViewById<TextView>(R.id.tvDialogItemMoreDesc)
        // "Veg", "Non Veg" and "Egg" map to the green, red and yellow icons; any other type string
        // falls back to green.
        if (item_type == "Veg") {
            ivMoreDialogItemType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_cart_green))
        } else if (item_type == "Non Veg") {
            ivMoreDialogItemType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_cart_red))
        } else if (item_type == "Egg") {
            ivMoreDialogItemType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_cart_yellow))
        }
        else{
            ivMoreDialogItemType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_cart_green))
        }
        tvMoreDialogItemName.text = item_name

        // With sub-items, the text is built from three colored spans: the black extra-toppings
        // label, the topping names joined by ", " in the primary color, then a blank line and the
        // gray description; for toppings "Cheese" and "Olives" the middle part reads "Cheese,
        // Olives".
        if (sub_items?.size!! > 0) {
            val text = SpannableString(getString(R.string.extra_toppings))
            text.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorBlack)),
                0,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvMoreDialogItemDescription.text = text

            // Get extra toppings in list
            val extraToppingsList = ArrayList<String>()
            sub_items!!.forEach {
                extraToppingsList.add(it.sub_item_name!!)
            }

            val extraToppings =
                SpannableString(TextUtils.join(", ", extraToppingsList))
            extraToppings.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorPrimary)),
                0,
                extraToppings.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvMoreDialogItemDescription.append(extraToppings)

            val itemDescription =
                SpannableString(item_description)
            itemDescription.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorGray)),
                0,
                itemDescription.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvMoreDialogItemDescription.append("\n\n")
            tvMoreDialogItemDescription.append(itemDescription)
        } else {
            tvMoreDialogItemDescription.text = item_description
        }

        ivMoreDialogClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                moreDescriptionDialog.dismiss()
            }
        })

        // The window size and gravity are set on the dialog's window before show(), making the
        // sheet full width and only as tall as its content.
        moreDescriptionDialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        moreDescriptionDialog.window!!.setGravity(Gravity.CENTER)
        moreDescriptionDialog.show()
    }

    private fun showAlertDialog(itemArrayList: ArrayList<Item>, position: Int, qty: String) {
        AlertMessage.showMessage(
            mContext,
            itemArrayList[position].item_name, getString(
                R.string.are_you_sure_you_want_to_delete, itemArrayList[position].item_name
            ),
            getString(R.string.yes),
            getString(R.string.no),
            object : AlertMessageCallback() {
                override fun onPositiveButtonClick() {
                    super.onPositiveButtonClick()
                    callApiRemoveCartItem(position.toString(), qty)
                }

                override fun onNegativeButtonClick() {
                    super.onNegativeButtonClick()
                }
            }, false
        )
    }

    /**
     * Writes the price breakdown from loadCart using CURRENCY_SYMBOL and a "0.00" format, so 12.5
     * shows as "12.50"; optional rows are hidden when their amount is zero.
     */
    private fun setUiData() {
        val formatter = DecimalFormat("0.00")

        // set delivery Time
        tvCartDeliveryTime.text = getString(
            R.string.delivery_in_with_live_tracking,
            loadCart.cart_details!!.merchant_delivery_estimation
        )

        // set Total savings
        tvCartTotalSavingCurrencySymbol.text = CURRENCY_SYMBOL
        // cart_discounted_amount is compared with integer 0; any other value, 7 for example, shows
        // the savings row with "7.00".
        if (loadCart.cart_discounted_amount != 0) {
            tvCartTotalSaving.text = getString(
                R.string.total_savings_of_on_this_order,
                CURRENCY_SYMBOL + formatter.format(loadCart.cart_discounted_amount?.toDouble())
            )
            llCartTotalSaving.visibility = View.VISIBLE
        } else {
            llCartTotalSaving.visibility = View.GONE
        }

        // set Item Discount
        if (loadCart.data?.total?.discounted_amount != 0.0) {
            // The percentage is truncated with toInt, so a merchant_discount_amount of 12.5 shows
            // "12%", while the amount shows both decimals.
            tvCartDeliveryDiscountPercen.text = "${getString(R.string.discount_percentage)} ${loadCart.data?.total?.merchant_discount_amount?.toInt()}%"
            tvCartDeliveryDiscount.text = "(-" + CURRENCY_SYMBOL + formatter.format(loadCart.data?.total?.discounted_amount) + ")"
            rlCartDeliveryDiscount.visibility = View.VISIBLE
        } else {
            rlCartDeliveryDiscount.visibility = View.GONE
        }

        // set Coupon Discount
        if(loadCart.data?.total?.less_voucher != 0.0) {
            // voucher_type may carry a percent sign: "10%" becomes "10", then 10.0, and shows as
            // "10%"; "15.5" shows as "15%". This branch also shows the coupon as applied with
            // cart_details.voucher_name.
            var discount = loadCart.data?.total?.voucher_type!!
            if (discount.contains("%")) {
                discount = discount.replace("%", "")
            }
            tvCartDeliveryCouponDiscountPercen.text = "${getString(R.string.coupon_discount_percentage)} ${discount.toDouble().toInt()}%"
            tvCartDeliveryCouponDiscount.text =
                "(-" + CURRENCY_SYMBOL + formatter.format(loadCart.data?.total?.less_voucher) + ")"
            rlCartDeliveryCouponDiscount.visibility = View.VISIBLE
            tvApplyCoupon.text = getString(
                R.string.coupon_applied,
                loadCart.cart_details?.voucher_name
            )
            tvCartRemoveCoupon.visibility = View.VISIBLE
        }else{
            // Only the discount row is hidden here; the coupon label and remove button are reset
            // by handleResponseRemoveVoucher.
            rlCartDeliveryCouponDiscount.visibility = View.GONE
        }

        // Set cart items subtotal
        tvCartItemsSubTotal.text = CURRENCY_SYMBOL + formatter.format(loadCart.data?.total?.subtotal)

        // Set cart items delivery fee
        if (loadCart.data?.total?.delivery_charges != 0.0) {
            tvCartDeliveryFee.text = "${CURRENCY_SYMBOL}${formatter.format(loadCart.data?.total?.delivery_charges)}"
            rlCartDeliveryFee.visibility = View.VISIBLE
        } else {
            // A zero delivery charge shows the "free" text in the primary color, and the fee row
            // stays visible in both cases.
            tvCartDeliveryFee.text = getString(R.string.free)
            tvCartDeliveryFee.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
            rlCartDeliveryFee.visibility = View.VISIBLE
        }

        //Set Packaging Charge
        if (loadCart.data?.total?.merchant_packaging_charge?.toDouble() == 0.0) {
            rlCartDeliveryPackaging.visibility = View.GONE
        } else {

            tvCartDeliveryPackaging.text =
                CURRENCY_SYMBOL + formatter.format(loadCart.data?.total?.merchant_packaging_charge?.toDouble())
            rlCartDeliveryPackaging.visibility = View.VISIBLE
        }

        // The label shows tax_amt as the rate followed by '%', and the amount shows taxable_total;
        // the row is hidden when taxable_total is 0.0.
        if (loadCart.data?.total?.taxable_total != 0.0) {
            tvCartDeliveryTaxPercen.text =
                getString(R.string.tax_percentage) + ' ' + loadCart.data?.total?.tax_amt + '%'
            tvCartDeliveryTax.text =
                CURRENCY_SYMBOL + formatter.format(loadCart.data?.total?.taxable_total)
            rlCartDeliveryTax.visibility = View.VISIBLE
        } else {
            rlCartDeliveryTax.visibility = View.GONE
        }

        // Set cart Grand total
        tvCartGrandTotal.text = CURRENCY_SYMBOL + formatter.format(loadCart.data?.total?.total)
        // The same grand total fills both the summary line and the bottom total next to the pay
        // button.
        tvCartTotal.text =
            CURRENCY_SYMBOL + formatter.format(loadCart.data?.total?.total)

    }


    /**
     * Every path that changes the cart ends here; with no connection it shows an alert and the
     * screen keeps its last data.
     */
    private fun callApiLoadCart() {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        // The subscription is kept in disposableTwo, apart from the disposable field the other
        // requests overwrite, and each callback disposes it once a result or error arrives before
        // hiding the progress bar.
        disposableTwo = ApiClient.getClient().loadcart(
            apiParameters.queryParams(),
            apiParameters.loadcart(latitude.toString(), longitude.toString())
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Response<CommonResponse<LoadCart>>> { response ->
                disposableTwo?.dispose()
                hideProgressBar()
                handleResponseLoadCart(response)
            }, Consumer<Throwable> { throwable ->
                disposableTwo?.dispose()
                hideProgressBar()
                AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, throwable))
            })

    }

    /**
     * Each failure shows an alert and returns: null response, non-2xx status, or empty body.
     * Exceptions thrown while binding are only printed.
     */
    private fun handleResponseLoadCart(response: Response<CommonResponse<LoadCart>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                val loadCartResponse = response.body()
                if (loadCartResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }

                if (loadCartResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                    // The cart is stored before CURRENCY_SYMBOL is replaced with the server's
                    // curr, and setUiData reads the new symbol when it builds the price texts.
                    loadCart = loadCartResponse.data!!
                    CURRENCY_SYMBOL = loadCart.data?.total?.curr!!

                    setCartRecyclerView(loadCart.data?.item!!)
                    setUiData()
                } else {
                    // Any status other than SUCCESS_RESPONSE_ONE shows the server message and
                    // closes the cart screen.
                    toast(loadCartResponse.message)
                    finish()
                }

            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Sends the new quantity for one row; on success, handleResponseUpdateCartItem reloads the
     * whole cart so totals and rows come from the server.
     */
    private fun callApiUpdateCartItem(row: String, qty: String) {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        disposable = ApiClient.getClient().updatecartitem(
            apiParameters.queryParams(),
            apiParameters.updatecartitem(row, qty)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Response<CommonResponse<Any>>> { response ->
                disposable?.dispose()
                hideProgressBar()
                handleResponseUpdateCartItem(response)
            }, Consumer<Throwable> { throwable ->
                disposable?.dispose()
                hideProgressBar()
                AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, throwable))
            })

    }

    private fun handleResponseUpdateCartItem(response: Response<CommonResponse<Any>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                val cartItemResponse = response.body()
                if (cartItemResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }

                if (cartItemResponse?.status == Constant.SUCCESS_RESPONSE_ONE) {
                    // The update response carries no cart, so a full reload is the only way the
                    // screen picks up the new quantity and totals.
                    callApiLoadCart()
                } else {
                    AlertMessage.showMessage(mContext, cartItemResponse.message)
                }

            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Uses the same row and quantity strings as the update call, and also ends in a full cart
     * reload on success.
     */
    private fun callApiRemoveCartItem(row: String, qty: String) {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        disposable = ApiClient.getClient().removecartitem(
            apiParameters.queryParams(),
            apiParameters.removecartitem(row, qty)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Response<CommonResponse<Any>>> { response ->
                disposable?.dispose()
                hideProgressBar()
                handleResponseRemoveCartItem(response)
            }, Consumer<Throwable> { throwable ->
                disposable?.dispose()
                hideProgressBar()
                AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, throwable))
            })

    }

    private fun handleResponseRemoveCartItem(response: Response<CommonResponse<Any>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                val cartItemResponse = response.body()
                if (cartItemResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }

                if (cartItemResponse?.status == Constant.SUCCESS_RESPONSE_ONE) {
                    callApiLoadCart()
                } else {
                    AlertMessage.showMessage(mContext, cartItemResponse.message)
                }

            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Removes the applied coupon on the server; the coupon UI is reset only after the server
     * reports success.
     */
    private fun callApiRemoveVoucher() {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        disposable = ApiClient.getClient().removevoucher(
            apiParameters!!.queryParams(),
            apiParameters!!.removevoucher()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Response<CommonResponse<Any>>> { response ->
                disposable?.dispose()
                hideProgressBar()
                handleResponseRemoveVoucher(response)
            }, Consumer<Throwable> { throwable ->
                disposable?.dispose()
                hideProgressBar()
                AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, throwable))
            })

    }

    private fun handleResponseRemoveVoucher(response: Response<CommonResponse<Any>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                val responseData = response.body()
                if (responseData == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }

                if (responseData?.status == Constant.SUCCESS_RESPONSE_ONE) {
                    // The label goes back to the uppercase apply text and the remove button is
                    // hidden before reloading, because setUiData only sets these views when a
                    // voucher discount is present.
                    tvApplyCoupon.text = getString(R.string.apply_coupon).uppercase(Locale.getDefault())
                    tvCartRemoveCoupon.visibility = View.GONE
                    callApiLoadCart()
                } else {
                    AlertMessage.showMessage(mContext, responseData.message)
                }

            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Fetches the address book as a raw ResponseBody, which handleResponseSelectAddress parses by
     * hand with JSONObject.
     */
    private fun callApiSelectAddress() {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        disposable = ApiClient.getClient().getaddressbooklist(
            apiParameters!!.queryParams(),
            apiParameters!!.getaddressbooklist()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Response<ResponseBody>> { response ->
                disposable?.dispose()
                hideProgressBar()
                handleResponseSelectAddress(response)
            }, Consumer<Throwable> { throwable ->
                disposable?.dispose()
                hideProgressBar()
                AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, throwable))
            })

    }

    /**
     * Parses the address list, picks the default entry and then always starts callApiLoadCart for
     * a 2xx reply, so the cart request uses the coordinates just set.
     */
    private fun handleResponseSelectAddress(response: Response<ResponseBody>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                val responseData = response!!.body()?.string()
                if (responseData == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }
                addressBookListArrayList.clear()
                val jsonObj = JSONObject(responseData)
                // An empty "data" value means no saved addresses, so the add-address card replaces
                // the address details card.
                if (jsonObj.optString("data") == "") {
                    cvCartAddress.visibility = View.VISIBLE
                    cvCartAddressData.visibility = View.GONE
                } else {
                    // Addresses are nested at data.data; each field is read with optString, so
                    // missing keys become empty strings instead of throwing.
                    val array = jsonObj.optJSONObject("data").optJSONArray("data")
                    addressBookListArrayList.clear()
                    for (a in 0 until array.length()) {
                        val obj1 = array.optJSONObject(a)
                        addressBookListArrayList.add(
                            AddressBookList(
                                obj1.optString("address"), obj1.optString("id"),
                                obj1.optString("location_name"),
                                obj1.optString("country_code"),
                                obj1.optString("as_default"),
                                obj1.optString("street"), obj1.optString("city"),
                                obj1.optString("state"),
                                obj1.optString("zipcode"), obj1.optString("latitude"), obj1.optString("longitude")
                            )
                        )
                    }

                    // An entry with as_default "2" counts as the default; if several have it, the
                    // last one in the list sets the id, text and coordinates.
                    for (item in addressBookListArrayList) {
                        if (item.as_default == "2") {
                            selectedAddressId = item.id!!
                            tvCartAddress.text = item.street + ", " + item.address
                            latitude = item.latitude!!.toDouble()
                            longitude = item.longitude!!.toDouble()
                            cvCartAddress.visibility = View.GONE
                            cvCartAddressData.visibility = View.VISIBLE
                        }
                    }

                }

                // A JSON or number parse error jumps to the catch before this line, so the cart is
                // not loaded in that case.
                callApiLoadCart()
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Last step before payment: asks the server whether the cart items can still be ordered.
     */
    private fun callApiAreCartItemsEnabled() {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        disposable = ApiClient.getClient().arecartitemsenabled(
            apiParameters.queryParams(),
            apiParameters.arecartitemsenabled()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Response<CommonResponse<AreCartItemsEnabled>>> { response ->
                disposable?.dispose()
                hideProgressBar()
                handleResponseAreCartItemsEnabled(response)
            }, Consumer<Throwable> { throwable ->
                disposable?.dispose()
                hideProgressBar()
                AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, throwable))
            })

    }

    /**
     * Goes through a chain of gates and stops at the first that fails: store closed, items out of
     * stock, no address, distance too far, pre-order. Only when all pass does the payment screen
     * open.
     */
    private fun handleResponseAreCartItemsEnabled(response: Response<CommonResponse<AreCartItemsEnabled>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                val responseData = response.body()
                if (responseData == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }

                if (responseData?.status == Constant.SUCCESS_RESPONSE_ONE) {
                    val responseOut = responseData.data
                    // A "close" status from the server shows the closed message and nothing else
                    // happens.
                    if (responseOut?.status == "close") {
                        val message = getString(R.string.restaurant_closed_now)
                        toast(message)
                    } else {
                        // A non-empty list of item ids marks the matching rows out of stock, as in
                        // setCartRecyclerView, and asks the user to remove them before paying.
                        if (responseOut!!.data!!.size > 0) {
                            loadCart.data?.item?.forEachIndexed { index, item ->
                                responseOut.data?.forEach {
                                    if (item.item_id == it) {
                                        loadCart.data?.item!![index].out_of_stock = true
                                        rvCart.adapter?.notifyItemChanged(index)
                                    }
                                }
                            }
                            val message = getString(R.string.please_remove_out_of_stock_items_from_cart)
                            toast(message)
                        } else {
                            if (addressBookListArrayList.size > 0) {
                                // Only entries with as_default "2" go on to the checks; if the
                                // book has entries but none is marked "2", the tap shows no
                                // message and opens nothing.
                                addressBookListArrayList.forEach {
                                    if (it.as_default == "2") {
                                        // Because of operator precedence this reads as `if (empty)
                                        // "0.0" else (null ?: distance)`, so an empty string
                                        // becomes "0.0" and otherwise the server value is used;
                                        // `to` works the same way with delivery_distance_covered.
                                        var from =
                                            if (loadCart.cart_details?.distance!!.isEmpty()) "0.0" else null
                                                ?: loadCart.cart_details?.distance
                                        var to =
                                            if (loadCart.delivery_distance_covered!!.isEmpty()) "0.0" else null
                                                ?: loadCart.delivery_distance_covered
                                        // Distances are compared as doubles: a distance of "5.2"
                                        // against a covered range of "4" is too far and shows the
                                        // not-delivering toast.
                                        if (from!!.toDouble() > to!!.toDouble()) {
                                            val message = getString(R.string.sorry_we_are_not_delivering_order_in_your_area)
                                            toast(message)
                                        } else {

                                            // is_pre_order equal to 1 is handled like a closed
                                            // store, with the same closed message.
                                            if (loadCart.checkout_stats?.is_pre_order == 1) {
                                                val message = getString(R.string.restaurant_closed_now)
                                                toast(message)
                                            } else {
                                                // Passes the grand total, the default address id,
                                                // the extra-information text and the trimmed
                                                // recipient name to the payment method screen.
                                                IntentActivity.startSelectPaymentMethodActivity(
                                                    mContext,
                                                    loadCart.data?.total?.total,
                                                    selectedAddressId,
                                                    etCartAddInformation.text.toString(),
                                                    etCartOrderForWhom.text.toString().trim()
                                                )
                                            }
                                        }
                                    }
                                }
                            } else {
                                // With no saved addresses the user is asked to add one first.
                                val message = getString(R.string.add_delivery_address)
                                toast(message)
                            }

                        }
                    }
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
