/*
 * Lets the user search food items, read an item's description and add an item to the cart. Typing
 * or pressing Go sends the query to the search endpoint, and a successful reply fills rvSearch.
 * Tapping a row opens a description dialog, while its add button fetches item details. Those
 * details either go straight to the cart (one price, no add-ons) or open a bottom sheet where a
 * size and add-ons are picked and the total is recomputed. Search, item details and add to cart
 * share the inherited disposable field, the cart count uses disposableTwo, and every successful
 * add refreshes the cart bar.
 */
package com.ralvaro.limerr.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralvaro.limerr.R
import com.ralvaro.limerr.adapter.AdapterBSMenuCustAddonData
import com.ralvaro.limerr.adapter.AdapterSearch
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.interfaces.ItemClickCallback
import com.ralvaro.limerr.interfaces.ProductClickCallback
import com.ralvaro.limerr.model.AddToCart
import com.ralvaro.limerr.model.CartCount
import com.ralvaro.limerr.model.common.CommonDataArray
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.model.itemdetails.ItemDetails
import com.ralvaro.limerr.model.itemdetails.RadioButtonValues
import com.ralvaro.limerr.model.itemdetails.SubItem
import com.ralvaro.limerr.model.search.Search
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_search.*

import retrofit2.Response

/**
 * The activity is its own click listener; onClick tells the toolbar icon and the cart button apart
 * by view identity.
 */
class SearchActivity : BaseActivity(), View.OnClickListener {
    /**
     * elapsedRealtime of the last result tap that was accepted. It starts at 0, so the first tap
     * is compared against that.
     */
    var mLastClickTime: Long = 0
    /**
     * Formats totals with exactly two decimals, for example 120 gives "120.00" and 7.5 gives
     * "7.50".
     */
    val demicalFormat = DecimalFormat("0.00")
    /**
     * Assigned on every menuCustomizable call, before any add-to-cart request is made, so
     * handleResponseAddToCart can read isShowing. On the direct-add path the sheet exists but was
     * never shown, so it is not dismissed.
     */
    lateinit var bottomSheetDialog: BottomSheetDialog
    /**
     * Replaced by a new Dialog on each accepted row tap.
     */
    lateinit var moreDescriptionDialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initUI, because the synthetic view properties it uses
        // resolve against this content view.
        setContentView(R.layout.activity_search)

        initUI()
    }

    override fun initUI() {
        // The toolbar icon acts as back and closes the activity through onClick.
        tvToolbar.text = getString(R.string.search)
        ivToolbar.setOnClickListener(this)
        btnBottomViewCart.setOnClickListener(this)

        // Loads the cart bar as soon as the screen opens, independent of any search.
        callApiGetCartCount()

        // Pressing the keyboard's Go action searches the current text. Returning true consumes
        // that action, and any other action returns false so it keeps its default handling.
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    callApiSearch(etSearch.text.toString())

                    return true
                }

                return false
            }
        })

        // Only onTextChanged does work; the other two callbacks are empty.
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every change, including each keystroke or clearing the field, starts a search
                // with the whole current text. callApiSearch disposes the previous request first,
                // so only the newest reply reaches the list.
                callApiSearch(etSearch.text.toString())
            }
        })
    }

    override fun onClick(clickView: View?) {
        when (clickView) {
            ivToolbar -> {
                finish()
            }

            btnBottomViewCart -> {
                // Opens the cart screen through IntentActivity.
                IntentActivity.startCartActivty(mContext)
            }
        }
    }

    /**
     * Called on each successful search; it installs a new layout manager and adapter, so the
     * previous results are replaced, not appended. Both callbacks index into the list passed in
     * here.
     */
    private fun setSearchRecyclerView(searchArrayList: ArrayList<Search>) {
        rvSearch.layoutManager = LinearLayoutManager(mContext, LinearLayout.VERTICAL, false)
        rvSearch.setHasFixedSize(true)
        rvSearch.adapter = AdapterSearch(mContext, searchArrayList, object : ProductClickCallback {
            @SuppressLint("InflateParams")
            override fun onItemClick(position: Int) {
                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return
                }

                // The timestamp is updated only for accepted taps, so a tap within one second of
                // the last accepted tap is dropped.
                mLastClickTime = SystemClock.elapsedRealtime()

                // The dialog title uses item_name2, not the item name shown elsewhere.
                moreDescriptionDialog(
                    searchArrayList[position].item_type,
                    searchArrayList[position].item_name2,
                    searchArrayList[position].item_description
                )
            }

            override fun onAddClick(position: Int) {
                // Only the id is sent. The size and add-on choice happens later in
                // menuCustomizable, once handleResponseItemDetails has the item details.
                callApiItemDetails(searchArrayList[position].item_id)
            }
        })
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    private fun menuCustomizable(itemDetails: ItemDetails) {
        val bottomSheetDialogView =
            layoutInflater.inflate(R.layout.bottomsheet_menu_customization, null)
        bottomSheetDialog = BottomSheetDialog(mContext)
        bottomSheetDialog.dismissWithAnimation = true
        bottomSheetDialog.setContentView(bottomSheetDialogView)

        val llBSMenuCust = bottomSheetDialogView.findViewById<LinearLayout>(R.id.llBSMenuCust)
        val ivBottomSheetItemType =
            bottomSheetDialogView.findViewById<ImageView>(R.id.ivBottomSheetItemType)
        val tvBottomSheetName = bottomSheetDialogView.findViewById<TextView>(R.id.tvBottomSheetName)
        val rgBottomSheetQuantity =
            bottomSheetDialogView.findViewById<RadioGroup>(R.id.rgBottomSheetQuantity)
        val tvBottomSheetItemTotal =
            bottomSheetDialogView.findViewById<TextView>(R.id.tvBottomSheetItemTotal)
        val llBottomSheetAddOnSize =
            bottomSheetDialogView.findViewById<LinearLayout>(R.id.llBottomSheetAddOnSize)
        val tvBottomSheetAddOnSize =
            bottomSheetDialogView.findViewById<TextView>(R.id.tvBottomSheetAddOnSize)
        val rvBottomSheetAddOnSize =
            bottomSheetDialogView.findViewById<RecyclerView>(R.id.rvBottomSheetAddOnSize)
        val tvBottomSheetAddItem =
            bottomSheetDialogView.findViewById<TextView>(R.id.tvBottomSheetAddItem)

        // The item type picks the coloured marker icon, and any unlisted type falls back to the
        // green one used for "Veg".
        when (itemDetails.data.item_type) {
            "Veg" -> {
                ivBottomSheetItemType.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.img_cart_green
                    )
                )
            }

            "Non Veg" -> {
                ivBottomSheetItemType.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.img_cart_red
                    )
                )
            }

            "Egg" -> {
                ivBottomSheetItemType.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.img_cart_yellow
                    )
                )
            }

            else -> {
                ivBottomSheetItemType.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.img_cart_green
                    )
                )
            }
        }

        val currencySymbol = itemDetails.currency_symbol

        tvBottomSheetName.text = itemDetails.data.item_name

        // With at least one price, the total starts at the first price, preferring its discount
        // when non-zero. For example, price "150" with discount 120 shows "120.00".
        if (itemDetails.data.prices.size > 0) {
            tvBottomSheetItemTotal.text = getString(
                R.string.item_total,
                currencySymbol,
                if (itemDetails.data.prices[0].discount_price != 0) {
                    demicalFormat.format(itemDetails.data.prices[0].discount_price).toString()
                } else {
                    demicalFormat.format(itemDetails.data.prices[0].price.toInt()).toString()
                }
            )

            // Adds one radio button per price, using size_id as the view id. The check listener
            // and the Add button later look the button up by that id and match it against an
            // add-on group's size_id.
            itemDetails.data.prices.forEachIndexed { index, priceSize ->
                val rb = RadioButton(mContext)
                // The label is the size followed by the formatted discount price when a discount
                // exists, otherwise the formatted regular price.
                rb.text =
                    "${priceSize.size} ${if (priceSize.discount_price != 0) priceSize.formatted_discount_price else priceSize.formatted_price}"
                rb.id = priceSize.size_id
                // The tag carries the prices and size of this option, and both the check listener
                // and the Add button read it back.
                rb.tag = RadioButtonValues(
                    priceSize.formatted_price,
                    priceSize.formatted_discount_price,
                    priceSize.discount_price.toString(),
                    priceSize.price,
                    priceSize.size
                )
                // The first size is checked before the check listener is attached below, so this
                // initial selection does not run the listener. Its add-ons are set up by the loop
                // that follows instead.
                rb.isChecked = index == 0

                rgBottomSheetQuantity.addView(rb)
            }
        }

        // Each entry groups the add-ons for one size, keyed by a String size_id.
        val addonItemArrayList = itemDetails.data.addon_item
        // The add-on section stays hidden unless an entry matches the selected size.
        llBottomSheetAddOnSize.visibility = View.GONE

        if (addonItemArrayList.size > 0) {
            // Only the group whose size_id equals the first price's Int size_id as text (12
            // becomes "12") is shown at first.
            addonItemArrayList.forEachIndexed { index, addonItem ->
                if (itemDetails.data.prices[0].size_id.toString() == addonItem.size_id) {
                    rvBottomSheetAddOnSize.visibility = View.VISIBLE
                    llBottomSheetAddOnSize.visibility = View.VISIBLE

                    // sub_item is a list, so this shows the number of add-ons in brackets, for
                    // example "(3)".
                    tvBottomSheetAddOnSize.text = "(${addonItem.sub_item.size})"
                    // The RadioButtonValues passed here is built from the first price with the
                    // same fields as the first radio's tag, so add-on totals start from that
                    // size's base.
                    setAddons(
                        rvBottomSheetAddOnSize,
                        addonItem.sub_item,
                        tvBottomSheetItemTotal,
                        RadioButtonValues(
                            itemDetails.data.prices[0].formatted_price,
                            itemDetails.data.prices[0].formatted_discount_price,
                            itemDetails.data.prices[0].discount_price.toString(),
                            itemDetails.data.prices[0].price,
                            itemDetails.data.prices[0].size
                        ),
                        currencySymbol
                    )
                }
            }
        } else {
            // No add-on groups at all, so the list and its header stay hidden for every size.
            rvBottomSheetAddOnSize.visibility = View.GONE
            llBottomSheetAddOnSize.visibility = View.GONE
        }

        // The checked id is a size_id, so findViewById finds the matching radio button inside this
        // sheet.
        rgBottomSheetQuantity.setOnCheckedChangeListener { _, checkedId ->
            val radioButton = bottomSheetDialogView.findViewById<RadioButton>(checkedId)
            val radioButtonTag = radioButton.tag as RadioButtonValues

            if (addonItemArrayList.size > 0) {
                // The section is hidden first and then shown again only if the new size has its
                // own add-on group.
                rvBottomSheetAddOnSize.visibility = View.GONE
                llBottomSheetAddOnSize.visibility = View.GONE

                addonItemArrayList.forEachIndexed { index, addonItem ->
                    if (radioButton.id.toString() == addonItem.size_id) {
                        rvBottomSheetAddOnSize.visibility = View.VISIBLE
                        llBottomSheetAddOnSize.visibility = View.VISIBLE

                        tvBottomSheetAddOnSize.text = "(${addonItem.sub_item.size})"
                        // Ticks from an earlier visit to this size are cleared, so the list, the
                        // total and the ids sent on Add all start from none.
                        addonItem.sub_item.forEach { it.isSelected = false }

                        // The list is rebuilt with the new size's tag, so later add-on taps add to
                        // this size's base price.
                        setAddons(
                            rvBottomSheetAddOnSize,
                            addonItem.sub_item,
                            tvBottomSheetItemTotal,
                            radioButtonTag,
                            currencySymbol
                        )
                    }
                }
            } else {
                rvBottomSheetAddOnSize.visibility = View.GONE
                llBottomSheetAddOnSize.visibility = View.GONE
            }

            // Resets the total to the base price of the new size, its add-ons unticked above;
            // setAddons only recomputes it on the next add-on tap.
            tvBottomSheetItemTotal.text = getString(
                R.string.item_total,
                currencySymbol,
                if (radioButtonTag.discountedPrice() != "0") {
                    // discountedPrice() holds discount_price.toString(), so the string "0" means
                    // there is no discount and the regular price is shown.
                    demicalFormat.format(radioButtonTag.discountedPrice().toInt()).toString()
                } else {
                    demicalFormat.format(radioButtonTag.price().toInt()).toString()
                }
            )
        }

        tvBottomSheetAddItem.setOnClickListener {
            // The Add button uses whichever size is checked when it is pressed.
            val selectedRadioButtonId = rgBottomSheetQuantity.checkedRadioButtonId
            val radioButton = bottomSheetDialogView.findViewById<RadioButton>(selectedRadioButtonId)
            val radioButtonTag = radioButton.tag as RadioButtonValues

            // pos is the add-on group for that size. A value of -1 means the size has none, and an
            // empty sub_item string is sent.
            val pos = addonItemArrayList.indexOfFirst { radioButton.id.toString() == it.size_id }
            if (pos == -1) {
                callApiAddToCart(
                    itemDetails.data.item_id,
                    radioButtonTag.price,
                    radioButtonTag.size,
                    ""
                )
            } else {
                // Sends the ticked add-on ids of the selected size's group. Ticks are kept on the
                // SubItem objects and were cleared whenever the size changed.
                callApiAddToCart(
                    itemDetails.data.item_id,
                    radioButtonTag.price,
                    radioButtonTag.size,
                    subItemData(itemDetails.data.addon_item[pos].sub_item)
                )
            }
        }

        // A single price without add-ons needs no choice, so it goes straight to the cart
        if (itemDetails.data.prices.size == 1 && addonItemArrayList.size == 0) {
            // The sheet was built but is never shown on this path, and its bottomSheetDialog
            // reference is still in place for the add-to-cart reply.
            callApiAddToCart(
                itemDetails.data.item_id,
                itemDetails.data.prices[0].price,
                itemDetails.data.prices[0].size,
                ""
            )
        } else {
            // Expands the sheet as soon as it appears, so the full size and add-on list is visible
            // instead of the collapsed peek height.
            bottomSheetDialog.setOnShowListener(object : DialogInterface.OnShowListener {
                override fun onShow(dialogInterface: DialogInterface?) {
                    // This local shadows the field, so it refers to the dialog that raised onShow.
                    val bottomSheetDialog = dialogInterface as BottomSheetDialog
                    // design_bottom_sheet is the Material library's container view inside a
                    // BottomSheetDialog, which BottomSheetBehavior.from needs.
                    val bottomSheetInternal =
                        bottomSheetDialog.findViewById<FrameLayout>(
                            com.google.android.material.R.id.design_bottom_sheet
                        )!!
                    val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetInternal)
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            })

            // Shown only when there is more than one price or at least one add-on group.
            bottomSheetDialog.show()
        }
    }

    /**
     * Binds the add-on list for one size. Each tap toggles that add-on and recomputes the total as
     * the size's base price plus the prices of all ticked add-ons.
     */
    @SuppressLint("SetTextI18n")
    private fun setAddons(
        rvBottomSheetAddOnSize: RecyclerView,
        subItemArrayList: ArrayList<SubItem>,
        tvBottomSheetItemTotal: TextView,
        radioButtonTag: RadioButtonValues,
        currencySymbol: String
    ) {
        rvBottomSheetAddOnSize.layoutManager =
            LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rvBottomSheetAddOnSize.setHasFixedSize(true)
        rvBottomSheetAddOnSize.adapter =
            AdapterBSMenuCustAddonData(mContext, subItemArrayList, object : ItemClickCallback {
                override fun onItemClick(position: Int) {
                    // The tick is stored on the SubItem itself, which subItemData later reads when
                    // the item is added.
                    subItemArrayList[position].isSelected =
                        !subItemArrayList[position].isSelected
                    // Redraws only the tapped row to show its new tick state.
                    rvBottomSheetAddOnSize.adapter?.notifyItemChanged(position)

                    // The base price is the discounted price when it is not "0", otherwise the
                    // regular price.
                    var price = if (radioButtonTag.discountedPrice() != "0") {
                        radioButtonTag.discountedPrice().toDouble()
                    } else {
                        radioButtonTag.price().toDouble()
                    }

                    // Add-ons with a null or empty price add nothing. For example, base "100" with
                    // ticked add-ons "20" and "15.5" ends at 135.50, shown as "135.50".
                    subItemArrayList.forEach { subItemModel ->
                        if (subItemModel.isSelected == true) {
                            if (!subItemModel.price.isNullOrEmpty()) {
                                price += subItemModel.price.toDouble()
                            }

                            // The text is rewritten on every pass, so after the loop it shows the
                            // full sum.
                            tvBottomSheetItemTotal.text =
                                getString(
                                    R.string.item_total,
                                    currencySymbol,
                                    demicalFormat.format(price).toString()
                                )
                        } else {
                            tvBottomSheetItemTotal.text =
                                getString(
                                    R.string.item_total,
                                    currencySymbol,
                                    demicalFormat.format(price).toString()
                                )
                        }
                    }
                }
            })
    }

    /**
     * Collects the ids of ticked sub-items in list order. Ids "4" and "9" give "4,9", and no ticks
     * give "".
     */
    private fun subItemData(subItemArrayList: ArrayList<SubItem>): String {
        var arrSubItemId = arrayListOf<String>()

        subItemArrayList.forEach { element ->
            if (element.isSelected == true) {
                arrSubItemId.add(element.sub_item_id)
            }
        }

        return TextUtils.join(",", arrSubItemId)
    }

    @SuppressLint("SetTextI18n")
    private fun moreDescriptionDialog(
        item_type: String,
        item_name: String,
        item_description: String
    ) {
        // The dialog is built from scratch on each accepted tap with a custom style and no title
        // bar.
        moreDescriptionDialog = Dialog(mContext, R.style.MaterialDialogSheetDialg)
        moreDescriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        moreDescriptionDialog.setContentView(R.layout.dialog_item_more)
        moreDescriptionDialog.setCancelable(true)

        val ivDialogItemMoreClose =
            moreDescriptionDialog.findViewById<ImageView>(R.id.ivDialogItemMoreClose)
        val ivDialogItemMoreItemType =
            moreDescriptionDialog.findViewById<ImageView>(R.id.ivDialogItemMoreItemType)
        val tvDialogItemMoreName =
            moreDescriptionDialog.findViewById<TextView>(R.id.tvDialogItemMoreName)
        val tvDialogItemMoreDesc =
            moreDescriptionDialog.findViewById<TextView>(R.id.tvDialogItemMoreDesc)

        // Uses the same type-to-icon mapping as the bottom sheet, again with green as the
        // fallback.
        when (item_type) {
            "Veg" -> {
                ivDialogItemMoreItemType.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.img_cart_green
                    )
                )
            }

            "Non Veg" -> {
                ivDialogItemMoreItemType.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.img_cart_red
                    )
                )
            }

            "Egg" -> {
                ivDialogItemMoreItemType.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.img_cart_yellow
                    )
                )
            }

            else -> {
                ivDialogItemMoreItemType.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.img_cart_green
                    )
                )
            }
        }

        tvDialogItemMoreName.text = item_name
        tvDialogItemMoreDesc.text = item_description

        ivDialogItemMoreClose.setOnClickListener {
            moreDescriptionDialog.dismiss()
        }

        // This later call overrides the earlier setCancelable(true), so back and outside taps do
        // not close the dialog; only the close icon does.
        moreDescriptionDialog.setCancelable(false)
        // Makes the dialog full width with a height that wraps its content, centred on screen.
        moreDescriptionDialog.window!!
            .setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        moreDescriptionDialog.window!!.setGravity(Gravity.CENTER)
        moreDescriptionDialog.show()
    }

    /**
     * Connectivity is checked before the progress bar appears, so an offline search shows only the
     * message.
     */
    private fun callApiSearch(item_name: String) {
        if (!Utils.isConnectedToInternet(mContext = mContext)) {
            AlertMessage.showMessage(
                mContext = mContext,
                R.string.no_internet_connection
            )

            return
        }

        showProgressBar()

        // The same disposable field is used by search, item details and add to cart. Each callback
        // disposes it when done; a new search first cancels the one still in flight.
        disposable?.dispose()
        // The query is sent with the shared query params. The request runs on the IO scheduler,
        // and the reply is handled on the main thread, where the views can be touched.
        disposable = ApiClient.getClient().searchfooditem(
            apiParameters.queryParams(),
            apiParameters.searchfooditem(item_name)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Response<CommonResponse<CommonDataArray<Search>>>> { result ->
                disposable?.dispose()
                // The progress bar is hidden before the reply is handled, on both the success and
                // error paths.
                hideProgressBar()
                handleResponseSearch(result)
            }, Consumer { throwable ->
                disposable?.dispose()
                hideProgressBar()

                AlertMessage.showMessage(
                    mContext = mContext,
                    Utils.getErrorMessage(
                        mContext = mContext,
                        throwable = throwable
                    )
                )
            })
    }

    /**
     * A null response or body, or an HTTP failure, shows an alert. A non-success status shows the
     * server's message as a toast. Any exception thrown inside, such as from the !! on missing
     * data, is only printed.
     */
    private fun handleResponseSearch(response: Response<CommonResponse<CommonDataArray<Search>>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(
                    mContext = mContext,
                    R.string.no_response_from_server
                )

                return
            }

            if (response.isSuccessful) {
                val searchResponse = response.body()
                if (searchResponse == null) {
                    AlertMessage.showMessage(
                        mContext = mContext,
                        R.string.no_response_from_server
                    )
                } else {
                    if (searchResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                        // Only a status equal to SUCCESS_RESPONSE_ONE replaces the result list.
                        setSearchRecyclerView(searchResponse.data!!.data)
                    } else {
                        toast(searchResponse.message)
                    }
                }
            } else {
                AlertMessage.showMessage(
                    mContext = mContext,
                    R.string.something_went_wrong
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Shows no progress bar and uses disposableTwo, so it runs alongside search or add requests
     * without cancelling them.
     */
    private fun callApiGetCartCount() {
        if (!Utils.isConnectedToInternet(mContext = mContext)) {
            AlertMessage.showMessage(
                mContext = mContext,
                R.string.no_internet_connection
            )

            return
        }

        disposableTwo = ApiClient.getClient().getcartcount(
            apiParameters.queryParams(),
            apiParameters.getcartcount()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Response<CommonResponse<CartCount>>> { result ->
                disposableTwo?.dispose()
                // The count is refreshed both on screen open and after every successful add to
                // cart.
                handleResponseGetCartCount(result)
            }, Consumer { throwable ->
                disposableTwo?.dispose()
                AlertMessage.showMessage(
                    mContext = mContext,
                    Utils.getErrorMessage(
                        mContext = mContext,
                        throwable = throwable
                    )
                )
            })
    }

    /**
     * A success with count above 0 shows the bar with the basket count and total. A non-success
     * status hides it. A success with count 0 leaves its visibility as it was.
     */
    private fun handleResponseGetCartCount(response: Response<CommonResponse<CartCount>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(
                    mContext = mContext,
                    R.string.no_response_from_server
                )

                return
            }

            if (response.isSuccessful) {
                val cartCountResponse = response.body()
                if (cartCountResponse == null) {
                    AlertMessage.showMessage(
                        mContext = mContext,
                        R.string.no_response_from_server
                    )
                } else {
                    if (cartCountResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                        val data = cartCountResponse.data!!

                        if (data.count > 0) {
                            rlBottomCart.visibility = View.VISIBLE

                            tvBottomItems.text = data.basket_count

                            tvBottomPrice.text = data.basket_total
                        }
                    } else {
                        rlBottomCart.visibility = View.GONE
                    }
                }
            } else {
                AlertMessage.showMessage(
                    mContext = mContext,
                    R.string.something_went_wrong
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun callApiItemDetails(item_id: String) {
        if (!Utils.isConnectedToInternet(mContext = mContext)) {
            AlertMessage.showMessage(
                mContext = mContext,
                R.string.no_internet_connection
            )

            return
        }

        showProgressBar()

        // The item-details request takes over the shared disposable field used by search and add
        // to cart.
        disposable = ApiClient.getClient().itemdetails(
            apiParameters.queryParams(),
            apiParameters.itemdetails(item_id)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Response<CommonResponse<ItemDetails>>> { result ->
                disposable?.dispose()
                hideProgressBar()
                // On success this leads to menuCustomizable, which shows the sheet or adds
                // directly.
                handleResponseItemDetails(result)
            }, Consumer { throwable ->
                disposable?.dispose()
                hideProgressBar()
                AlertMessage.showMessage(
                    mContext = mContext,
                    Utils.getErrorMessage(
                        mContext = mContext,
                        throwable = throwable
                    )
                )
            })
    }

    /**
     * Unlike the search handler, a non-success status here is shown as an alert, not a toast.
     */
    private fun handleResponseItemDetails(response: Response<CommonResponse<ItemDetails>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(
                    mContext = mContext,
                    R.string.no_response_from_server
                )

                return
            }

            if (response.isSuccessful) {
                val itemDetailsResponse = response.body()
                if (itemDetailsResponse == null) {
                    AlertMessage.showMessage(
                        mContext = mContext,
                        R.string.no_response_from_server
                    )
                } else {
                    if (itemDetailsResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                        menuCustomizable(itemDetailsResponse.data!!)
                    } else {
                        AlertMessage.showMessage(
                            mContext = mContext,
                            itemDetailsResponse.message
                        )
                    }
                }
            } else {
                AlertMessage.showMessage(
                    mContext = mContext,
                    R.string.something_went_wrong
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * price and with_size come from the chosen size's tag or its first price, and sub_item is the
     * comma-joined add-on ids or "".
     */
    private fun callApiAddToCart(
        item_id: String,
        price: String,
        with_size: String,
        sub_item: String,
    ) {
        if (!Utils.isConnectedToInternet(mContext = mContext)) {
            AlertMessage.showMessage(
                mContext = mContext,
                R.string.no_internet_connection
            )

            return
        }

        showProgressBar()

        // The request again uses the shared disposable field, which its callbacks dispose once the
        // reply or error arrives.
        disposable = ApiClient.getClient().addtocart(
            apiParameters.queryParams(),
            apiParameters.addtocart(item_id, price, with_size, sub_item)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Response<CommonResponse<AddToCart>>> { result ->
                disposable?.dispose()
                hideProgressBar()
                handleResponseAddToCart(result)
            }, Consumer { throwable ->
                disposable?.dispose()
                hideProgressBar()
                AlertMessage.showMessage(
                    mContext = mContext,
                    Utils.getErrorMessage(
                        mContext = mContext,
                        throwable = throwable
                    )
                )
            })
    }

    /**
     * On success it shows the message, closes the sheet if it is open and reloads the cart bar.
     * Other outcomes show an alert and leave the sheet open so the choice can be retried.
     */
    private fun handleResponseAddToCart(response: Response<CommonResponse<AddToCart>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(
                    mContext = mContext,
                    R.string.no_response_from_server
                )

                return
            }

            if (response.isSuccessful) {
                val addToCartResponse = response.body()
                if (addToCartResponse == null) {
                    AlertMessage.showMessage(
                        mContext = mContext,
                        R.string.no_response_from_server
                    )
                } else {
                    if (addToCartResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                        toast(addToCartResponse.message)

                        // The check matters because on the direct-add path the sheet was created
                        // but never shown.
                        if (bottomSheetDialog.isShowing) {
                            bottomSheetDialog.dismiss()
                        }

                        // Reloading the count makes the bottom bar show the new basket count and
                        // total.
                        callApiGetCartCount()
                    } else {
                        AlertMessage.showMessage(
                            mContext = mContext,
                            addToCartResponse.message
                        )
                    }
                }
            } else {
                AlertMessage.showMessage(
                    mContext = mContext,
                    R.string.something_went_wrong
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
