/*
 * Lists the menu items of one category, given by the launching intent, and lets the user read an
 * item's description or add it to the cart while a bottom bar shows the basket. onCreate reads the
 * extras and initUI loads the list; onResume refreshes the cart count each time the screen shows.
 * Tapping add fetches item details, then either adds straight to the cart or opens a bottom sheet
 * where a size and its add-ons are chosen. A successful add dismisses that sheet and refreshes the
 * count. The list, details and add-to-cart requests share the disposable field, while the cart
 * count uses disposableTwo.
 */
package com.ralvaro.limerr.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralvaro.limerr.R
import com.ralvaro.limerr.adapter.AdapterBSMenuCustAddonData
import com.ralvaro.limerr.adapter.AdapterItemByCategory
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.customeviews.MyImageView
import com.ralvaro.limerr.customeviews.MyTextView
import com.ralvaro.limerr.interfaces.ItemClickCallback
import com.ralvaro.limerr.interfaces.ProductClickCallback
import com.ralvaro.limerr.model.AddToCart
import com.ralvaro.limerr.model.CartCount
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.model.itembycategory.Data
import com.ralvaro.limerr.model.itembycategory.ItemByCategory
import com.ralvaro.limerr.model.itemdetails.ItemDetails
import com.ralvaro.limerr.model.itemdetails.RadioButtonValues
import com.ralvaro.limerr.model.itemdetails.SubItem
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import retrofit2.Response

/**
 * Handles its own clicks for the toolbar back icon and the view-cart button, and feeds every
 * network result back on the main thread.
 */
class ItemByCategoryActivity : BaseActivity(), View.OnClickListener {

    /**
     * Category id from the intent extra "cat_id", sent with the list request.
     */
    lateinit var cat_id: String
    /**
     * Shown as the toolbar title. The !! on the extra makes a missing value throw during onCreate.
     */
    lateinit var category_name: String
    /**
     * elapsedRealtime of the last accepted item tap, used to drop taps that come within 1000 ms of
     * it.
     */
    var mLastClickTime: Long = 0
    /**
     * Pattern "0.00" always gives two decimals, for example 150 becomes "150.00" and 12.5 becomes
     * "12.50"; the decimal separator follows the default locale.
     */
    val demicalFormat = DecimalFormat("0.00")
    /**
     * Rebuilt on each accepted item tap, so every tap gets a new dialog instance.
     */
    lateinit var moreDescriptionDialog: Dialog
    /**
     * Rebuilt by each menuCustomizable call and read by handleResponseAddToCart, which dismisses
     * it after a successful add.
     */
    lateinit var bottomSheetDialog: BottomSheetDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_by_category)
        // Both extras are required; !! throws if either is absent, so callers must put them in the
        // intent.
        cat_id = intent.getStringExtra("cat_id")!!
        category_name = intent.getStringExtra("category_name")!!
        initUI()
    }
    override fun initUI() {
        findViewById<MyTextView>(R.id.tvToolbar).text = category_name
        findViewById<MyImageView>(R.id.ivToolbar).setOnClickListener(this)
        findViewById<MyTextView>(R.id.btnBottomViewCart).setOnClickListener(this)
        // The list is fetched once per creation, while the cart count is fetched in onResume,
        // which also runs after the first onCreate.
        callApiItemByCategory(cat_id)
    }
    override fun onResume() {
        super.onResume()
        callApiGetCartCount()
    }
    override fun onClick(v: View?) {
        when (v) {
            // The clicked view is matched by equality against views looked up again by id.
            findViewById<MyImageView>(R.id.ivToolbar) -> finish()
            findViewById<MyTextView>(R.id.btnBottomViewCart) -> IntentActivity.startCartActivty(
                mContext
            )
        }
    }
    /**
     * Binds the list with a callback that indexes into the same dataArrayList given to the
     * adapter, so an adapter position maps straight to its Data entry.
     */
    private fun setItemByCategoryRecyclerView(dataArrayList: ArrayList<Data>) {
        findViewById<RecyclerView>(R.id.rvItemByCategory).layoutManager =
            LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvItemByCategory).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvItemByCategory).adapter = AdapterItemByCategory(mContext, dataArrayList,object : ProductClickCallback{
            override fun onItemClick(position: Int) {
                // Taps closer than 1000 ms to the last accepted tap do nothing, and only accepted
                // taps move the timer. For example, taps at 5000, 5600 and 6100 ms open the dialog
                // at 5000 and 6100 only.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime()
                    moreDescriptionDialog(dataArrayList[position].item_type,dataArrayList[position].item_name,dataArrayList[position].item_description)
                }
            }
            // Add taps are not throttled; each one starts an item-details request.
            override fun onAddClick(position: Int) {
                callApiItemDetails(dataArrayList[position].item_id)
            }
        })
    }
    /**
     * Builds a bottom sheet from the item details. Each price becomes a radio button whose view id
     * is its size_id, and the add-on group whose size_id equals the checked size is shown below
     * it. The total label and the final add-to-cart call both read the checked button's
     * RadioButtonValues tag.
     */
    @SuppressLint("SetTextI18n")
    private fun menuCustomizable(itemDetails: ItemDetails) {
        val bottomSheetView = layoutInflater.inflate(R.layout.bottomsheet_menu_customization, null)
        bottomSheetDialog = BottomSheetDialog(mContext)
        bottomSheetDialog.setDismissWithAnimation(true)
        bottomSheetDialog.setContentView(bottomSheetView)
        //UI Initialize
        val llBSMenuCust = bottomSheetView.findViewById<LinearLayout>(R.id.llBSMenuCust)
        val ivBottomSheetItemType = bottomSheetView.findViewById<ImageView>(R.id.ivBottomSheetItemType)
        val tvBottomSheetName = bottomSheetView.findViewById<TextView>(R.id.tvBottomSheetName)
        val rgBottomSheetQuantity = bottomSheetView.findViewById<RadioGroup>(R.id.rgBottomSheetQuantity)
        val tvBottomSheetItemTotal = bottomSheetView.findViewById<TextView>(R.id.tvBottomSheetItemTotal)
        val llBottomSheetAddOnSize = bottomSheetView.findViewById<LinearLayout>(R.id.llBottomSheetAddOnSize)
        val tvBottomSheetAddOnSize = bottomSheetView.findViewById<TextView>(R.id.tvBottomSheetAddOnSize)
        val rvBottomSheetAddOnSize = bottomSheetView.findViewById<RecyclerView>(R.id.rvBottomSheetAddOnSize)
        val tvBottomSheetAddItem = bottomSheetView.findViewById<TextView>(R.id.tvBottomSheetAddItem)
        //Item Details
        if (itemDetails.data.item_type == "Veg"){
            // The item type picks the icon: "Non Veg" red, "Egg" yellow, and both "Veg" and any
            // other value green.
            ivBottomSheetItemType.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.img_cart_green))
        }else if (itemDetails.data.item_type.equals("Non Veg")){
            ivBottomSheetItemType.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.img_cart_red))
        }else if (itemDetails.data.item_type.equals("Egg")){
            ivBottomSheetItemType.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.img_cart_yellow))
        }else{
            ivBottomSheetItemType.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.img_cart_green))
        }
        val currencySymbol = itemDetails.currency_symbol
        tvBottomSheetName.text = itemDetails.data.item_name
        // The first price sets the opening total. A non-zero discount_price wins, for example 120
        // gives "120.00"; with a discount of 0 and price "150", "150.00" is shown. price is parsed
        // with toInt(), so it must be a whole-number string.
        if(itemDetails.data.prices.size > 0){
            val prices = itemDetails.data.prices[0]
            val price = if (prices.discount_price != 0) {
                demicalFormat.format(prices.discount_price).toString()
            } else {
                demicalFormat.format(prices.price.toInt()).toString()
            }
            tvBottomSheetItemTotal.text = getString(R.string.item_total, currencySymbol, price)
            for (i in 0 until itemDetails.data.prices.size) {
                val rb = RadioButton(mContext)
                val values = itemDetails.data.prices[i]
                // Each label reads the size followed by the discounted formatted price when there
                // is a discount, or the plain formatted price when there isn't.
                rb.text = "${values.size} ${if(values.discount_price != 0) values.formatted_discount_price else values.formatted_price}"
                // Using size_id as the view id lets the listeners find the button with
                // findViewById(checkedId) and match it against the add-on size_id strings.
                rb.id = values.size_id
                // The tag carries both prices and the size, so the total and the cart request can
                // be rebuilt from whichever button is checked.
                rb.tag = RadioButtonValues(values.formatted_price,values.formatted_discount_price,values.discount_price.toString(),values.price,values.size)
                // Only the first size starts checked, which matches the opening total and add-on
                // group set above and below.
                rb.isChecked = i==0
                rgBottomSheetQuantity.addView(rb)
            }
        }
        val addonItemArrayList = itemDetails.data.addon_item
        // The add-on section starts hidden and is shown only when a group matches the first size.
        llBottomSheetAddOnSize.visibility = View.GONE
        if(addonItemArrayList.size > 0){ //Radio Button Selected to display Add On
            for ((index,value) in addonItemArrayList.withIndex()){
                // size_id is an Int on prices but compared as a String here, as the add-on size_id
                // is a string.
                if(itemDetails.data.prices[0].size_id.toString() == value.size_id){
                    rvBottomSheetAddOnSize.visibility = View.VISIBLE
                    llBottomSheetAddOnSize.visibility = View.VISIBLE
                    // The header shows how many options the group has in parentheses, for example
                    // "(3)" for three sub items.
                    tvBottomSheetAddOnSize.text = "(" + addonItemArrayList[index].sub_item.size + ")"
                    val subItemArrayList = value.sub_item
                    val radioButtonTag = RadioButtonValues(itemDetails.data.prices[0].formatted_price,itemDetails.data.prices[0].formatted_discount_price,itemDetails.data.prices[0].discount_price.toString(),itemDetails.data.prices[0].price,itemDetails.data.prices[0].size)
                    // A tag is built here from prices[0] because no radio button tag is read at
                    // this point; it supplies the base price that add-on totals are added to.
                    setAddons(rvBottomSheetAddOnSize,subItemArrayList,tvBottomSheetItemTotal,radioButtonTag,currencySymbol)
                }
            }
        }else{
            rvBottomSheetAddOnSize.visibility = View.GONE
            llBottomSheetAddOnSize.visibility = View.GONE
        }
        //Change the price according to selection
        rgBottomSheetQuantity.setOnCheckedChangeListener { _, checkedId ->
            val radioButton : RadioButton = bottomSheetView.findViewById(checkedId)
            // On every size change the add-on section is hidden, then shown again only for a group
            // whose size_id matches the new button's id, and the total is reset below.
            val radioButtonTag = radioButton.tag as RadioButtonValues
            if(addonItemArrayList.size > 0){
                rvBottomSheetAddOnSize.visibility = View.GONE
                llBottomSheetAddOnSize.visibility = View.GONE
                for ((index,value) in addonItemArrayList.withIndex()){ //Radio Button Selected to display Add On
                    if(radioButton.id.toString() == value.size_id){
                        rvBottomSheetAddOnSize.visibility = View.VISIBLE
                        llBottomSheetAddOnSize.visibility = View.VISIBLE
                        tvBottomSheetAddOnSize.text = "(" + addonItemArrayList[index].sub_item.size + ")"
                        val subItemArrayList = value.sub_item
                        // Unticking the group's add-ons stops earlier choices from carrying into
                        // the new total or into the sub_item ids sent to the cart.
                        subItemArrayList.forEach { it.isSelected = false }
                        setAddons(rvBottomSheetAddOnSize,subItemArrayList,tvBottomSheetItemTotal,radioButtonTag,currencySymbol)
                    }
                }
            }else{
                rvBottomSheetAddOnSize.visibility = View.GONE
                llBottomSheetAddOnSize.visibility = View.GONE
            }
            // The total restarts at the size's base price, as its add-ons were unticked above.
            // discountedPrice() is a string, so "0" means no discount and the plain price is
            // shown. For example, "150" is shown as "150.00".
            val price = if (radioButtonTag.discountedPrice() != "0") {
                demicalFormat.format(radioButtonTag.discountedPrice().toInt()).toString()
            } else {
                demicalFormat.format(radioButtonTag.price().toInt()).toString()
            }
            tvBottomSheetItemTotal.text = getString(R.string.item_total, currencySymbol, price)
        }
        //Add to Cart
        tvBottomSheetAddItem.setOnClickListener {
            // A size is always checked here, because the first button is checked when the sheet is
            // built and radio buttons in a group cannot be unchecked by a tap.
            val radioButton : RadioButton = bottomSheetView.findViewById(rgBottomSheetQuantity.checkedRadioButtonId)
            val radioButtonTag = radioButton.tag as RadioButtonValues
            val radioId = radioButton.id
            // Stays -1 when the checked size has no add-on group; otherwise it holds the first
            // matching group's index.
            var indexMatch = -1
            for((index,value) in addonItemArrayList.withIndex()){
                if(radioId.toString() == value.size_id){
                    indexMatch = index
                    break
                }
            }
            if(indexMatch == -1){
                // With no add-on group for the size, the cart call gets an empty sub_item string.
                callApiAddToCart(itemDetails.data.item_id,radioButtonTag.price,radioButtonTag.size,"") //Items with out Add On will be added from here
            }else{
                // Joins the ticked sub item ids of the matched group, for example "4,9"; if
                // nothing is ticked the string is empty.
                val id = subItemData(itemDetails.data.addon_item[indexMatch].sub_item)
                callApiAddToCart(itemDetails.data.item_id,radioButtonTag.price,radioButtonTag.size,id) //Items with Add On will be added from here
            }
        }
        //Add to Cart directly if the item have single price and 0 addon items
        if(itemDetails.data.prices.size == 1 && addonItemArrayList.size == 0){
            // A single price with no add-ons leaves nothing to choose, so the item is added with
            // its first price and size and the sheet is never shown. bottomSheetDialog is still
            // assigned above, so the add-to-cart handler can check isShowing.
            callApiAddToCart(itemDetails.data.item_id,itemDetails.data.prices[0].price,itemDetails.data.prices[0].size,"")
        }else{
            // When shown, the sheet is forced to the expanded state so all sizes and add-ons are
            // visible without dragging it up. design_bottom_sheet is the Material library's
            // container id inside BottomSheetDialog.
            bottomSheetDialog.setOnShowListener { dialog ->
                val d = dialog as BottomSheetDialog
                val bottomSheet: FrameLayout = d.findViewById(com.google.android.material.R.id.design_bottom_sheet)!!
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            bottomSheetDialog.show()
        }
    }

    /**
     * Binds a group's add-ons. A tap toggles that sub item's isSelected, redraws its row, and sets
     * the total to the base price plus every selected add-on with a non-empty price. For example,
     * a base of "100" with add-ons of 20 and 15.5 ticked gives "135.50". isSelected lives on the
     * SubItem objects, which subItemData later reads.
     */
    private fun setAddons(rvBottomSheetAddOnSize: RecyclerView, subItemArrayList: ArrayList<SubItem>, tvBottomSheetItemTotal: TextView, radioButtonTag: RadioButtonValues, currencySymbol: String) {
        rvBottomSheetAddOnSize.layoutManager =
            LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rvBottomSheetAddOnSize.setHasFixedSize(true)
        rvBottomSheetAddOnSize.adapter = AdapterBSMenuCustAddonData(mContext,subItemArrayList,object : ItemClickCallback{
            override fun onItemClick(position: Int) {
                subItemArrayList[position].isSelected = !subItemArrayList[position].isSelected
                rvBottomSheetAddOnSize.adapter?.notifyItemChanged(position)
                // The base is the discounted price unless it is the string "0", matching the rule
                // used when a size is picked.
                var subItemPrice:Double = if(radioButtonTag.discountedPrice() != "0"){
                    radioButtonTag.discountedPrice().toDouble()
                }else{
                    radioButtonTag.price().toDouble()
                }
                for(value in subItemArrayList){
                    // Add-ons with an empty price are skipped, so toDouble() is only called on
                    // non-empty strings.
                    if(value.isSelected && value.price != ""){
                        subItemPrice += value.price.toDouble()
                    }
                    val price = demicalFormat.format(subItemPrice).toString()
                    // The label is written on each pass, so after the loop it holds the sum over
                    // every selected add-on.
                    tvBottomSheetItemTotal.text = getString(R.string.item_total, currencySymbol, price)
                }
            }
        })
    }

    /**
     * Returns the ids of the selected sub items, comma-joined in list order, or an empty string
     * when none is selected.
     */
    private fun subItemData(subItemArrayList: ArrayList<SubItem>): String {
        val subItemArray = ArrayList<String>()
        for (value in subItemArrayList){
            if (value.isSelected){
                subItemArray.add(value.sub_item_id)
            }
        }
        return TextUtils.join(",",subItemArray)
    }

    /**
     * Shows a centred dialog with the item type icon, using the same colour rules as the bottom
     * sheet, along with the name and description.
     */
    private fun moreDescriptionDialog(itemType:String,itemName:String,itemDescription:String){
        moreDescriptionDialog = Dialog(mContext, R.style.MaterialDialogSheetDialg)
        moreDescriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        moreDescriptionDialog.setContentView(R.layout.dialog_item_more)
        moreDescriptionDialog.setCancelable(true)
        //UI Initialization
        val ivDialogItemMoreClose = moreDescriptionDialog.findViewById<ImageView>(R.id.ivDialogItemMoreClose)
        val ivDialogItemMoreItemType = moreDescriptionDialog.findViewById<ImageView>(R.id.ivDialogItemMoreItemType)
        val tvDialogItemMoreName = moreDescriptionDialog.findViewById<TextView>(R.id.tvDialogItemMoreName)
        val tvDialogItemMoreDesc = moreDescriptionDialog.findViewById<TextView>(R.id.tvDialogItemMoreDesc)

        //Values
        if (itemType == "Veg"){
            ivDialogItemMoreItemType.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.img_cart_green))
        }else if (itemType.equals("Non Veg")){
            ivDialogItemMoreItemType.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.img_cart_red))
        }else if (itemType.equals("Egg")){
            ivDialogItemMoreItemType.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.img_cart_yellow))
        }else{
            ivDialogItemMoreItemType.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.img_cart_green))
        }
        tvDialogItemMoreName.text = itemName
        tvDialogItemMoreDesc.text = itemDescription
        //Onclick
        ivDialogItemMoreClose.setOnClickListener {
            moreDescriptionDialog.dismiss()
        }
        // This later setCancelable(false) is the one in effect, so back presses and outside taps
        // leave the dialog open and only the close icon dismisses it.
        moreDescriptionDialog.setCancelable(false)
        // Full width with height wrapped to content, placed in the middle of the screen.
        moreDescriptionDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        moreDescriptionDialog.window!!.setGravity(Gravity.CENTER)
        moreDescriptionDialog.show()
    }

    /* Call Api Start */
    //Item By Category
    private fun callApiItemByCategory(cat_id: String) {
        // With no connection an alert is shown and no request or progress bar is started.
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        // The request runs on the io scheduler and its result is handled on the main thread. Both
        // the success and error paths dispose the subscription and hide the progress bar.
        disposable = (ApiClient.getClient().getitembycategory(
            apiParameters.queryParams(),
            apiParameters.getitembycategory(cat_id)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                disposable?.dispose()
                hideProgressBar()
                handleResponseItemByCategory(response)
            }, { e ->
                disposable?.dispose()
                hideProgressBar()
                AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, e))
            }))
    }

    /**
     * A null response, a failed HTTP status, a null body and a non-success status each end in an
     * alert. An exception thrown while handling is only printed.
     */
    private fun handleResponseItemByCategory(response: Response<CommonResponse<ItemByCategory>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }
            if (response.isSuccessful) {
                val responseBody = response.body()
                if (responseBody == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }
                if (responseBody.status == Constant.SUCCESS_RESPONSE_ONE) {
                    // Success needs a data payload; the !! throws otherwise, and the catch below
                    // absorbs it.
                    setItemByCategoryRecyclerView(responseBody.data!!.data)
                } else {
                    AlertMessage.showMessage(mContext, responseBody.message)
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //Get Cart Count
    private fun callApiGetCartCount() {
        // Unlike the other requests this shows no progress bar and stores its subscription in
        // disposableTwo, not disposable.
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        disposableTwo = (ApiClient.getClient().getcartcount(
            apiParameters.queryParams(),
            apiParameters.getcartcount()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                disposableTwo?.dispose()
                handleResponseGetCartCount(response)
            }, { throwable ->
                disposableTwo?.dispose()
                AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, throwable))
            }))
    }

    private fun handleResponseGetCartCount(response: Response<CommonResponse<CartCount>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }
            if (response.isSuccessful) {
                val responseBody = response.body()
                if (responseBody == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }
                if (responseBody.status== Constant.SUCCESS_RESPONSE_ONE) {
                    val cartCount = responseBody.data
                    // A count of 0 on a successful status hides the bar, as a non-success status does.
                    if(cartCount!!.count > 0){
                        // basket_count and basket_total are shown as the server sends them,
                        // without local formatting.
                        findViewById<RelativeLayout>(R.id.rlBottomCart).visibility = View.VISIBLE
                        findViewById<MyTextView>(R.id.tvBottomItems).text = cartCount.basket_count
                        findViewById<MyTextView>(R.id.tvBottomPrice).text = cartCount.basket_total
                    } else {
                        findViewById<RelativeLayout>(R.id.rlBottomCart).visibility = View.GONE
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.rlBottomCart).visibility = View.GONE
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //Item Details
    private fun callApiItemDetails(item_id: String) {
        // A successful response leads to menuCustomizable, which either adds the item directly or
        // opens the options sheet.
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        disposable = (ApiClient.getClient().itemdetails(
            apiParameters.queryParams(),
            apiParameters.itemdetails(item_id)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                disposable?.dispose()
                hideProgressBar()
                handleResponseItemDetails(response)
            }, { e ->
                disposable?.dispose()
                hideProgressBar()
                AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, e))
            }))
    }

    private fun handleResponseItemDetails(response: Response<CommonResponse<ItemDetails>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }
            if (response.isSuccessful) {
                val responseBody = response.body()
                if (responseBody == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }
                if (responseBody.status == Constant.SUCCESS_RESPONSE_ONE) {
                    menuCustomizable(responseBody.data!!)
                } else {
                    AlertMessage.showMessage(mContext, responseBody.message)
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the item id, chosen price, size and comma-joined sub item ids, which may be empty,
     * then shows a progress bar until the result arrives.
     */
    private fun callApiAddToCart(item_id: String,price: String,with_size: String,sub_item: String){
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()
        disposable = (ApiClient.getClient().addtocart(
            apiParameters.queryParams(),
            apiParameters.addtocart(item_id,price,with_size,sub_item)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                disposable?.dispose()
                hideProgressBar()
                handleResponseAddToCart(response)
            }, { e ->
                disposable?.dispose()
                hideProgressBar()
                AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext, e))
            }))
    }

    private fun handleResponseAddToCart(response: Response<CommonResponse<AddToCart>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }
            if (response.isSuccessful) {
                val responseBody = response.body()
                if (responseBody == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }
                if (responseBody.status == Constant.SUCCESS_RESPONSE_ONE) {
                    // On success the message is toasted, the sheet is dismissed if it is open, and
                    // the cart count is fetched again so the bottom bar shows the new basket.
                    toast(responseBody.message)
                    if(bottomSheetDialog.isShowing){
                        bottomSheetDialog.dismiss()
                    }
                    callApiGetCartCount()
                } else {
                    AlertMessage.showMessage(mContext, responseBody.message)
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
