/*
 * Shows a menu of items grouped into named sections loaded from the server, with a horizontal
 * strip of section headings kept in step with a vertical list of those sections. The menu response
 * fills menuArrayList and stringMenuHeadingArrayList together, so a heading's index is also its
 * section's row in the vertical list, and both lists are built only after that data arrives.
 * Tapping an item's add action fetches its details, then either adds it to the cart at once or
 * opens a bottom sheet where a size radio button and optional add-ons set the price and extras
 * sent to the cart. A successful add, and every resume, refreshes the bottom cart bar. The menu,
 * item-details and add-to-cart requests share the disposable slot, while the cart count uses
 * disposableTwo.
 */
package com.ralvaro.limerr.activity

import android.app.Dialog
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.ralvaro.limerr.R
import com.ralvaro.limerr.adapter.AdapterBSMenuCustAddonData
import com.ralvaro.limerr.adapter.AdapterMenuHorizontal
import com.ralvaro.limerr.adapter.AdapterMenuVertical
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.customeviews.MyImageView
import com.ralvaro.limerr.customeviews.MyTextView
import com.ralvaro.limerr.interfaces.ItemClickCallback
import com.ralvaro.limerr.model.AddToCart
import com.ralvaro.limerr.model.CartCount
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.model.itemdetails.ItemDetails
import com.ralvaro.limerr.model.itemdetails.RadioButtonValues
import com.ralvaro.limerr.model.itemdetails.SubItem
import com.ralvaro.limerr.model.menu.Menu
import com.ralvaro.limerr.model.menu.MenuData
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.LogHelper
import com.ralvaro.limerr.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Response

class MenuActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in setHorizontalRecyclerView once the menu has loaded; until then it is null, and
     * the click and scroll callbacks use !!, so they rely on the lists being built first.
     */
    var menuHorizontalLinearLayoutManager: LinearLayoutManager? = null
    var adapterMenuHorizontal: AdapterMenuHorizontal? = null

    /**
     * Also read by the heading click handler and the scroll listener, which turn a heading index
     * into a vertical row and back.
     */
    var menuVerticalLinearLayoutManager: LinearLayoutManager? = null
    var adapterMenuVertical: AdapterMenuVertical? = null

    /**
     * Index of the heading selected when the lists are first built; stays 0 unless a heading
     * equals category_name.
     */
    var position: Int = 0

    /**
     * Section names in the order they were parsed, one per non-empty section, index-aligned with
     * menuArrayList.
     */
    var stringMenuHeadingArrayList = ArrayList<String>()

    /**
     * One Menu per non-empty section, handed to the vertical adapter; item callbacks index it by
     * section first, then by item within the section.
     */
    var menuArrayList = ArrayList<Menu>()
    /**
     * Every parsed item of every section in one flat list, appended section by section.
     */
    val menuDataArrayListGlobal = ArrayList<MenuData>()

    /**
     * Rebuilt each time an item is tapped; the close icon's listener dismisses whichever dialog is
     * current.
     */
    lateinit var moreDescriptionDialog: Dialog

    /**
     * Assigned at the start of each menuCustomizable call, before any add-to-cart request that
     * call can start, so handleResponseAddToCart can check whether it is showing.
     */
    lateinit var bottomSheetDialog: BottomSheetDialog

    /**
     * Heading to preselect; an empty string means no preselection.
     */
    var category_name = ""

    /**
     * Time of the last accepted item tap, on the elapsedRealtime clock. Example: a tap at 5000 ms
     * is accepted, one at 5600 ms is ignored because 600 is under 1000, and one at 6100 ms is
     * accepted.
     */
    var mLastClickTime: Long = 0

    /**
     * Always prints two decimals and at least one integer digit, so 150 becomes "150.00" and 0.5
     * becomes "0.50".
     */
    val demicalFormat = DecimalFormat("0.00")

    /**
     * Reads the category extra before initUI, because initUI starts the menu request whose handler
     * compares headings against category_name.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)

        // The !! makes a missing category_name extra throw here, so callers must always pass one,
        // even if empty.
        category_name = intent.getStringExtra("category_name")!!

        initUI()
    }

    /**
     * Runs after onCreate and again on each return to this screen, so the cart bar reflects
     * changes made elsewhere, such as in the cart screen.
     */
    override fun onResume() {
        super.onResume()

        callApiGetCartCount()
    }

    /**
     * Sets up the toolbar and buttons, then starts the menu load that builds both lists.
     */
    override fun initUI() {
        findViewById<MyTextView>(R.id.tvToolbar).text = getString(R.string.menu)

        findViewById<MyImageView>(R.id.ivToolbar).setOnClickListener(this)
        findViewById<MyTextView>(R.id.btnBottomViewCart).setOnClickListener(this)

        callApiGetAllItemsByCategory()
    }

    /**
     * Matches the clicked view against the views looked up by id, so only these two views are
     * handled.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<MyImageView>(R.id.ivToolbar) -> {
                finish()
            }
            findViewById<MyTextView>(R.id.btnBottomViewCart) -> {
                // This activity is not finished here, so going back from the cart returns to it
                // and onResume refreshes the count.
                IntentActivity.startCartActivty(mContext)
            }
        }
    }

    /**
     * Picks the initial heading, builds the heading strip, builds the vertical list, then scrolls
     * both to the picked heading when a category was passed.
     */
    private fun setHorizontalRecyclerView() {

        // The loop keeps the last match. Example: headings [Starters, Mains, Drinks] with
        // category_name "Mains" give position 1; with no match, position keeps its earlier value.
        if (category_name != "") {
            for (i in stringMenuHeadingArrayList.indices) {
                if (stringMenuHeadingArrayList[i] == category_name) {
                    position = i
                }
            }
        }

        menuHorizontalLinearLayoutManager =
                LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // The adapter receives position as its initial selected heading.
        adapterMenuHorizontal = AdapterMenuHorizontal(
                mContext,
                stringMenuHeadingArrayList, position,
                object : ItemClickCallback {
                    // This position parameter is the tapped heading's index, not the field; since
                    // headings and sections share indices it is also the section's row.
                    override fun onItemClick(position: Int) {
                        adapterMenuHorizontal!!.selectedPos = position
                        adapterMenuHorizontal!!.notifyDataSetChanged()
                        // The scroll is posted so it runs after the refresh queued by
                        // notifyDataSetChanged.
                        findViewById<RecyclerView>(R.id.rvMenuHorizontal).post(object : Runnable {
                            override fun run() {
                                findViewById<RecyclerView>(R.id.rvMenuHorizontal).scrollToPosition(position)
                            }
                        })
                        // An offset of 0 puts the chosen section's row at the top of the vertical
                        // list.
                        menuVerticalLinearLayoutManager!!.scrollToPositionWithOffset(position, 0)
                    }
                })
        val rvMenuHorizontal = findViewById<RecyclerView>(R.id.rvMenuHorizontal)
        rvMenuHorizontal.layoutManager = menuHorizontalLinearLayoutManager
        rvMenuHorizontal.adapter = adapterMenuHorizontal

        // Built here so menuVerticalLinearLayoutManager exists before any heading click can use
        // it, and before the scroll calls just below.
        setVerticalRecyclerView()

        // Only a passed category triggers the initial scroll; otherwise both lists start at their
        // first row.
        if (category_name != "") {
            findViewById<RecyclerView>(R.id.rvMenuHorizontal).post(object : Runnable {
                override fun run() {
                    findViewById<RecyclerView>(R.id.rvMenuHorizontal).scrollToPosition(position)
                }
            })
            // Uses scrollToPosition rather than the offset variant used on heading clicks.
            findViewById<RecyclerView>(R.id.rvMenuVertical).scrollToPosition(position)
        }

    }

    /**
     * Builds the vertical list with one row per section; row callbacks get the section index and
     * the item index within that section.
     */
    private fun setVerticalRecyclerView() {
        menuVerticalLinearLayoutManager =
                LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        adapterMenuVertical = AdapterMenuVertical(
                mContext,
                menuArrayList, object : MenuActivity.ProductClickCallback {
            // Ignores taps within 1000 ms of the last accepted one, then shows the item's type,
            // name and description.
            override fun onItemClick(objectPosition: Int, dataPosition: Int) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return
                }
                mLastClickTime = SystemClock.elapsedRealtime()

                moreDescriptionDialog(
                        menuArrayList.get(objectPosition).menuData.get(dataPosition).item_type,
                        menuArrayList.get(objectPosition).menuData.get(dataPosition).item_name,
                        menuArrayList.get(objectPosition).menuData.get(dataPosition).item_description)
            }

            // Fetches the item's full details; the response decides between a direct add and the
            // customization sheet.
            override fun onAddClick(objectPosition: Int, dataPosition: Int) {
                callApiItemDetails(
                        menuArrayList[objectPosition].menuData[dataPosition].item_id)
            }
        })
        val rvMenuVertical = findViewById<RecyclerView>(R.id.rvMenuVertical)
        rvMenuVertical.layoutManager = menuVerticalLinearLayoutManager
        rvMenuVertical.adapter = adapterMenuVertical
        // Keeps the selected heading in sync with the first visible section
        findViewById<RecyclerView>(R.id.rvMenuVertical).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Runs on each change of scroll state, such as a drag starting, a fling settling or
            // the list stopping, not on every scrolled pixel.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The first visible row index equals the section index because each row is one
                // section; the library returns -1 when no row is visible.
                adapterMenuHorizontal!!.selectedPos = menuVerticalLinearLayoutManager!!.findFirstVisibleItemPosition()
                adapterMenuHorizontal!!.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.rvMenuHorizontal).scrollToPosition(adapterMenuHorizontal!!.selectedPos)
            }

        })
    }

    /**
     * Builds the customization sheet from the item details: one radio button per price, an add-on
     * list for the checked size when one exists, listeners for size changes and the add button,
     * and finally either a direct add or showing the sheet.
     */
    private fun menuCustomizable(itemDetails: ItemDetails) {
        val viewBottomSheet =
                layoutInflater.inflate(R.layout.bottomsheet_menu_customization, null)
        // A new dialog replaces the one from the previous item each time.
        bottomSheetDialog = BottomSheetDialog(mContext)
        bottomSheetDialog.setDismissWithAnimation(true)
        bottomSheetDialog.setContentView(viewBottomSheet)

        val llBSMenuCust = viewBottomSheet.findViewById<LinearLayout>(R.id.llBSMenuCust)
        val ivBottomSheetItemType = viewBottomSheet.findViewById<ImageView>(R.id.ivBottomSheetItemType)
        val tvBottomSheetName = viewBottomSheet.findViewById<TextView>(R.id.tvBottomSheetName)
        val rgBottomSheetQuantity = viewBottomSheet.findViewById<RadioGroup>(R.id.rgBottomSheetQuantity)
        val tvBottomSheetItemTotal = viewBottomSheet.findViewById<TextView>(R.id.tvBottomSheetItemTotal)

        val llBottomSheetAddOnSize = viewBottomSheet.findViewById<LinearLayout>(R.id.llBottomSheetAddOnSize)
        val tvBottomSheetAddOnSize = viewBottomSheet.findViewById<TextView>(R.id.tvBottomSheetAddOnSize)
        val rvBottomSheetAddOnSize = viewBottomSheet.findViewById<RecyclerView>(R.id.rvBottomSheetAddOnSize)
        val btnBottomSheetAddItem = viewBottomSheet.findViewById<TextView>(R.id.tvBottomSheetAddItem)

        // The type picks the icon colour; any type other than the three named ones gets the same
        // green icon as Veg.
        if (itemDetails.data.item_type == "Veg") {
            ivBottomSheetItemType.setImageDrawable(
                    ContextCompat.getDrawable(
                            mContext,
                            R.drawable.img_cart_green
                    )
            )
        } else if (itemDetails.data.item_type == "Non Veg") {
            ivBottomSheetItemType.setImageDrawable(
                    ContextCompat.getDrawable(
                            mContext,
                            R.drawable.img_cart_red
                    )
            )
        } else if (itemDetails.data.item_type == "Egg") {
            ivBottomSheetItemType.setImageDrawable(
                    ContextCompat.getDrawable(
                            mContext,
                            R.drawable.img_cart_yellow
                    )
            )
        } else {
            ivBottomSheetItemType.setImageDrawable(
                    ContextCompat.getDrawable(
                            mContext,
                            R.drawable.img_cart_green
                    )
            )
        }

        // Passed with !! to setAddons, so a null symbol throws once an add-on group matches a
        // size.
        val currency_symbol = itemDetails.currency_symbol

        tvBottomSheetName.text = itemDetails.data.item_name

        // The initial total comes from the first price, using the discount when it is non-zero.
        // Example: discount_price 0 and price "150" show "150.00"; discount_price 120 shows
        // "120.00".
        if (itemDetails.data.prices.size > 0) {
            tvBottomSheetItemTotal.text = getString(
                    R.string.item_total,
                    currency_symbol,if (itemDetails.data.prices[0].discount_price!=0) {
                demicalFormat.format(itemDetails.data.prices[0].discount_price!!.toInt()).toString()
            }else{
                demicalFormat.format(itemDetails.data.prices[0].price!!.toInt()).toString()
            }
            )
            // Each price becomes one radio button labelled with its size and displayed price, the
            // discounted one when it is non-zero.
            for (i in itemDetails.data.prices.indices) {
                val radioButton = RadioButton(mContext)
                radioButton.setText(
                        itemDetails.data.prices[i].size.toString() + " " + if (itemDetails.data.prices[i].discount_price!=0) {
                            itemDetails.data.prices[i].formatted_discount_price!!
                        }else{
                            itemDetails.data.prices[i].formatted_price!!
                        }
                )
                // The button id is the size_id, so later code compares radioButton.id.toString()
                // with the add-on groups' size_id strings to find the group for a size.
                radioButton.setId(itemDetails.data.prices[i].size_id)

                // The discount is stored as a string, so later checks compare it against "0"
                // rather than the number 0.
                val radioButtonData = RadioButtonValues(
                        itemDetails.data.prices[i].formatted_price!!,
                        itemDetails.data.prices[i].formatted_discount_price!!,
                        itemDetails.data.prices[i].discount_price!!.toString(),
                        itemDetails.data.prices[i].price!!,
                        itemDetails.data.prices[i].size!!
                )

                radioButton.setTag(radioButtonData)
                // The first button is checked before the change listener is attached further down,
                // so this initial check does not run that listener.
                radioButton.isChecked = i == 0
                rgBottomSheetQuantity.addView(radioButton)
            }
        }

        // ADD ON
        val addon_item = itemDetails.data.addon_item

        // The add-on area stays hidden unless a group below matches the first size.
        llBottomSheetAddOnSize.visibility = View.GONE

        if (addon_item.size > 0) {
            for (i in addon_item.indices) {
                // Matches add-on groups to the first price's size, the one checked by default;
                // this reads prices[0] whenever any add-on group exists.
                if (itemDetails.data.prices.get(0).size_id.toString() == addon_item[i].size_id) {

                    // Built from the same first price as the default button's tag, so the totals
                    // here match the default size.
                    val radioButtonData = RadioButtonValues(
                            itemDetails.data.prices[0].formatted_price!!,
                            itemDetails.data.prices[0].formatted_discount_price!!,
                            itemDetails.data.prices[0].discount_price!!.toString(),
                            itemDetails.data.prices[0].price!!,
                            itemDetails.data.prices[0].size!!
                    )

                    rvBottomSheetAddOnSize.visibility = View.VISIBLE
                    llBottomSheetAddOnSize.visibility = View.VISIBLE
                    // The header shows how many add-ons the group has, such as "(3)".
                    tvBottomSheetAddOnSize.text = "(" + addon_item[i].sub_item.size.toString() + ")"

                    // If several groups share the size, each call replaces the list's adapter, so
                    // the last matching group is the one shown.
                    setAddons(
                            rvBottomSheetAddOnSize,
                            addon_item[i].sub_item,
                            tvBottomSheetItemTotal,
                            radioButtonData,
                            currency_symbol!!
                    )
                }
            }
        } else {
            rvBottomSheetAddOnSize.visibility = View.GONE
            llBottomSheetAddOnSize.visibility = View.GONE
        }

        // ADD ON

        rgBottomSheetQuantity.setOnCheckedChangeListener { group, checkedId ->
            val radioButton = viewBottomSheet.findViewById<RadioButton>(checkedId)
            // The tag set when the button was built carries that size's prices and label.
            val radioButtonData: RadioButtonValues = radioButton.tag as RadioButtonValues

            // Hides the add-on area first, so it reappears only when a group matches the new size.
            if (addon_item.size > 0) {
                rvBottomSheetAddOnSize.visibility = View.GONE
                llBottomSheetAddOnSize.visibility = View.GONE

                for (i in addon_item.indices) {
                    if (radioButton.id.toString() == addon_item[i].size_id) {
                        rvBottomSheetAddOnSize.visibility = View.VISIBLE
                        llBottomSheetAddOnSize.visibility = View.VISIBLE
                        tvBottomSheetAddOnSize.text = "(" + addon_item[i].sub_item.size.toString() + ")"
                        // Clears earlier choices so add-ons ticked under a previous visit of this
                        // size neither count in the total nor get sent by the add button.
                        addon_item[i].sub_item.forEach { it.isSelected = false }

                        setAddons(
                                rvBottomSheetAddOnSize,
                                addon_item[i].sub_item,
                                tvBottomSheetItemTotal,
                                radioButtonData,
                                currency_symbol!!
                        )
                    }
                }
            } else {
                rvBottomSheetAddOnSize.visibility = View.GONE
                llBottomSheetAddOnSize.visibility = View.GONE
            }
            // Resets the total to the chosen size's base price, its add-ons unticked above. Add-on
            // prices are added back only when an add-on row is clicked in setAddons.
            tvBottomSheetItemTotal.text = getString(R.string.item_total, currency_symbol, if (radioButtonData.discountedPrice()!="0") {
                demicalFormat.format(radioButtonData.discountedPrice().toInt()).toString()
            }else{
                demicalFormat.format(radioButtonData.price().toInt()).toString()
            })
        }

        // Sends the checked size and, when that size has an add-on group, the ids of its ticked
        // add-ons.
        btnBottomSheetAddItem.setOnClickListener {
            val checkedId = rgBottomSheetQuantity.checkedRadioButtonId
            val radioButton = viewBottomSheet.findViewById<RadioButton>(checkedId)
            val radioButtonData: RadioButtonValues = radioButton.tag as RadioButtonValues

            // Stays -1 when no add-on group matches the checked size; otherwise holds the first
            // matching group's index.
            var i = -1

            for (k in addon_item.indices) {
                if (radioButton.id.toString() == addon_item[k].size_id) {
                    i = k
                    break
                }
            }
            if (i == -1) {
                // Without a matching group the add-on argument is an empty string.
                callApiAddToCart(
                        itemDetails.data.item_id,
                        radioButtonData.price,
                        radioButtonData.size,
                        ""
                )
            } else {
                // With nothing ticked this is also an empty string, the same as the no-group case.
                val subItemData = subItemData(itemDetails.data.addon_item[i].sub_item)
                callApiAddToCart(
                        itemDetails.data.item_id,
                        radioButtonData.price,
                        radioButtonData.size,
                        subItemData
                )
            }
        }


        // With exactly one price and no add-on groups there is nothing to choose, so the item is
        // added at once with its undiscounted price and the sheet is never shown.
        if (itemDetails.data.prices.size == 1 && addon_item.size == 0) {
            callApiAddToCart(
                    itemDetails.data.item_id,
                    itemDetails.data.prices[0].price!!,
                    itemDetails.data.prices[0].size!!,
                    ""
            )
        } else {

            // On show, the sheet's container is forced to the expanded state so the whole form is
            // visible rather than only its peek height.
            bottomSheetDialog.setOnShowListener { dialog ->
                val d = dialog as BottomSheetDialog

                val bottomSheetInternal =
                        d.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout?

                val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetInternal!!)
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            bottomSheetDialog.show()

        }
    }

    /**
     * Shows one group's add-ons; each click toggles an add-on and recomputes the total from the
     * base price plus every ticked add-on, rather than adjusting the previous total.
     */
    private fun setAddons(
            rvBottomSheetAddOnSize: RecyclerView,
            subItemArrayList: ArrayList<SubItem>,
            tvBottomSheetItemTotal: TextView,
            radioButtonTag: RadioButtonValues,
            currency_symbol: String
    ) {

        rvBottomSheetAddOnSize.layoutManager =
                LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rvBottomSheetAddOnSize.setHasFixedSize(true)

        val adapterAddonData = AdapterBSMenuCustAddonData(
                mContext,
                subItemArrayList,
                object : ItemClickCallback {
                    override fun onItemClick(position: Int) {
                        // Toggles the flag on the shared SubItem objects, the same list
                        // subItemData reads when the add button is pressed.
                        subItemArrayList[position].isSelected = !subItemArrayList[position].isSelected
                        rvBottomSheetAddOnSize.adapter?.notifyItemChanged(position)

                        // The base is the discounted price unless it is "0". Example: base "100"
                        // with add-ons "20" and "12.50" ticked gives 132.5, shown as "132.50".
                        var totalPrice =
                                if (radioButtonTag.discountedPrice() != "0") radioButtonTag.discountedPrice().toDouble() else radioButtonTag.price().toDouble()
                        // The total label is rewritten on every pass, and the last pass leaves the
                        // full sum.
                        for (j in subItemArrayList) {
                            if (j.isSelected) {
                                if (j.price != "") {
                                    // Add-on prices may carry cents, such as "12.50". An empty
                                    // price adds nothing.
                                    totalPrice += j.price.toDouble()
                                }
                                tvBottomSheetItemTotal.text = getString(R.string.item_total, currency_symbol, demicalFormat.format(totalPrice).toString())
                            } else {
                                tvBottomSheetItemTotal.text = getString(R.string.item_total, currency_symbol, demicalFormat.format(totalPrice).toString())
                            }
                        }
                    }
                })

        rvBottomSheetAddOnSize.adapter = adapterAddonData
    }

    /**
     * Joins the ids of ticked add-ons in list order with commas. Example: ticked ids "5" and "9"
     * give "5,9"; none ticked gives "".
     */
    private fun subItemData(subItemArrayList: ArrayList<SubItem>): String {
        val subItemIds = ArrayList<String>()
        for (i in subItemArrayList) {
            if (i.isSelected) {
                subItemIds.add(i.sub_item_id)
            }
        }
        return TextUtils.join(",", subItemIds)
    }

    /**
     * Builds and shows a fresh dialog with the item's type icon, name and description.
     */
    private fun moreDescriptionDialog(
            item_type: String,
            item_name: String,
            item_description: String?
    ) {
        moreDescriptionDialog = Dialog(mContext, R.style.MaterialDialogSheetDialg)
        moreDescriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        moreDescriptionDialog.setContentView(R.layout.dialog_item_more)
        moreDescriptionDialog.setCancelable(true)

        val ivDialogClose = moreDescriptionDialog.findViewById<View>(R.id.ivDialogItemMoreClose) as ImageView
        val ivDialogItemType = moreDescriptionDialog.findViewById<View>(R.id.ivDialogItemMoreItemType) as ImageView
        val tvDialogItemName = moreDescriptionDialog.findViewById<View>(R.id.tvDialogItemMoreName) as TextView
        val tvDialogItemDesc = moreDescriptionDialog.findViewById<View>(R.id.tvDialogItemMoreDesc) as TextView


        // Same icon choice as in the customization sheet, with green for any other type.
        if (item_type == "Veg") {
            ivDialogItemType.setImageDrawable(
                    ContextCompat.getDrawable(
                            mContext,
                            R.drawable.img_cart_green
                    )
            )
        } else if (item_type == "Non Veg") {
            ivDialogItemType.setImageDrawable(
                    ContextCompat.getDrawable(
                            mContext,
                            R.drawable.img_cart_red
                    )
            )
        } else if (item_type == "Egg") {
            ivDialogItemType.setImageDrawable(
                    ContextCompat.getDrawable(
                            mContext,
                            R.drawable.img_cart_yellow
                    )
            )
        } else {
            ivDialogItemType.setImageDrawable(
                    ContextCompat.getDrawable(
                            mContext,
                            R.drawable.img_cart_green
                    )
            )
        }
        tvDialogItemName.text = item_name
        // A null description leaves the text view empty.
        tvDialogItemDesc.text = item_description

        ivDialogClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                moreDescriptionDialog.dismiss()
            }
        })
        // This later call is the one in effect, so back presses and outside touches do not close
        // the dialog and the close icon does.
        moreDescriptionDialog.setCancelable(false)

        // The dialog spans the screen width, wraps its content height and sits centred.
        moreDescriptionDialog.getWindow()!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        moreDescriptionDialog.getWindow()!!.setGravity(Gravity.CENTER)
        moreDescriptionDialog.show()
    }

    /**
     * Checks connectivity, shows the progress bar, runs the request on the io scheduler and
     * handles the result on the main thread, hiding the progress bar on both outcomes before
     * anything else.
     */
    private fun callApiGetAllItemsByCategory() {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        showProgressBar()

        // Stored in the slot shared with the item-details and add-to-cart requests; each callback
        // disposes it once its result arrives.
        disposable = (
                ApiClient
                        .getClient()
                        .getallitemsbycategory(
                                apiParameters.queryParams(),
                                apiParameters.getallitemsbycategory()
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                Consumer<Response<ResponseBody>> { response ->
                                    disposable?.dispose()
                                    hideProgressBar()
                                    handleResponseGetAllItemsByCategory(response)
                                },
                                Consumer<Throwable> { throwable ->
                                    disposable?.dispose()
                                    hideProgressBar()
                                    AlertMessage.showMessage(
                                            mContext,
                                            Utils.getErrorMessage(mContext, throwable)
                                    )
                                })
        )
    }

    /**
     * Reads the "data" object, whose keys are section names and whose values are arrays of items,
     * and turns it into the parallel heading and section lists; any parse error, such as a missing
     * "data" object, is only printed.
     */
    private fun handleResponseGetAllItemsByCategory(response: Response<ResponseBody>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                val responseBody: String? = response.body()?.string()

                if (responseBody == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                } else {
                    val jsonObject = JSONObject(responseBody)
                    // The !! on the next line means a response without a "data" object ends
                    // parsing in the catch block.
                    val itemObj = jsonObject.optJSONObject("data")

                    val itemsListKeys = itemObj!!.keys()

                    while (itemsListKeys.hasNext()) {
                        // Sections follow the order returned by keys().
                        val key: String = itemsListKeys.next()
                        val itemArrayListTemp = ArrayList<MenuData>()
                        val jsonArray: JSONArray? = itemObj.optJSONArray(key)
                        // Empty sections are skipped, so they get neither a heading nor a row and
                        // indices stay aligned.
                        if (jsonArray!!.length() > 0) {
                            for (k in 0 until jsonArray.length()) {
                                // Each item object is converted to text and mapped onto MenuData
                                // by Gson.
                                val modelitem: MenuData = Gson().fromJson(
                                        jsonArray.optJSONObject(k).toString(),
                                        MenuData::class.java
                                )
                                itemArrayListTemp.add(modelitem)
                            }
                            // All three lists are appended together for each section, which keeps
                            // heading index and section row equal.
                            menuArrayList.add(Menu(key, itemArrayListTemp))
                            menuDataArrayListGlobal.addAll(itemArrayListTemp)
                            stringMenuHeadingArrayList.add(key)
                        }
                    }

                    LogHelper.d("Testing", menuArrayList.toString())

                    // With no non-empty section the lists are never built and the screen stays
                    // empty.
                    if (stringMenuHeadingArrayList.size > 0) {
                        setHorizontalRecyclerView()
                    }
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the other requests this one shows no progress bar, so a refresh does not block the
     * screen.
     */
    private fun callApiGetCartCount() {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        // The cart count uses the disposableTwo slot, separate from the one shared by the menu,
        // item-details and add-to-cart requests.
        disposableTwo = (
                ApiClient
                        .getClient()
                        .getcartcount(
                                apiParameters.queryParams(),
                                apiParameters.getcartcount()
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                Consumer<Response<CommonResponse<CartCount>>> { response ->
                                    disposableTwo?.dispose()
                                    handleResponseGetCartCount(response)
                                },
                                Consumer<Throwable> { throwable ->
                                    disposableTwo?.dispose()
                                    AlertMessage.showMessage(
                                            mContext,
                                            Utils.getErrorMessage(mContext, throwable)
                                    )
                                })
        )
    }

    /**
     * Shows or hides the bottom cart bar from the count; network and HTTP errors show a message,
     * while any exception is only printed.
     */
    private fun handleResponseGetCartCount(response: Response<CommonResponse<CartCount>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                val commonResponse: CommonResponse<CartCount>? = response.body()

                if (commonResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }
                if (commonResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                    // The !! makes a success status without data throw into the catch block,
                    // leaving the bar as it was.
                    val cartCountModel: CartCount = commonResponse.data!!
                    val cartCount = cartCountModel.count

                    // The bar is visible only when the count is positive. The item count and
                    // total are shown exactly as the server formats them.
                    if (cartCount > 0) {
                        findViewById<RelativeLayout>(R.id.rlBottomCart).visibility = View.VISIBLE
                        findViewById<MyTextView>(R.id.tvBottomItems).text = cartCountModel.basket_count
                        findViewById<MyTextView>(R.id.tvBottomPrice).text = cartCountModel.basket_total
                    } else {
                        findViewById<RelativeLayout>(R.id.rlBottomCart).visibility = View.GONE
                    }

                } else {
                    // A status other than the success value hides the bar too.
                    findViewById<RelativeLayout>(R.id.rlBottomCart).visibility = View.GONE
                }
                return
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same request pattern as the menu load, with the item id as the only parameter.
     */
    private fun callApiItemDetails(item_id: String) {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        showProgressBar()

        disposable = (
                ApiClient
                        .getClient()
                        .itemdetails(
                                apiParameters.queryParams(),
                                apiParameters.itemdetails(item_id)
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                Consumer<Response<CommonResponse<ItemDetails>>> { response ->
                                    disposable?.dispose()
                                    hideProgressBar()
                                    handleResponseItemDetails(response)
                                },
                                Consumer<Throwable> { throwable ->
                                    disposable?.dispose()
                                    hideProgressBar()
                                    AlertMessage.showMessage(
                                            mContext,
                                            Utils.getErrorMessage(mContext, throwable)
                                    )
                                })
        )
    }

    /**
     * A success status opens the customization flow for the item; any other status shows the
     * server's message.
     */
    private fun handleResponseItemDetails(response: Response<CommonResponse<ItemDetails>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                val commonResponse: CommonResponse<ItemDetails>? = response.body()

                if (commonResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                }

                if (commonResponse.status == Constant.SUCCESS_RESPONSE_ONE) {
                    val itemDetails: ItemDetails? = commonResponse.data
                    // The !! makes a success status without data end in the catch block, so
                    // nothing opens.
                    menuCustomizable(itemDetails!!)
                } else {
                    AlertMessage.showMessage(mContext, commonResponse.message)
                }
                return
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * price is the size's undiscounted price string, with_size its size label, and sub_item a
     * comma-separated list of add-on ids or an empty string.
     */
    private fun callApiAddToCart(
            item_id: String,
            price: String,
            with_size: String,
            sub_item: String
    ) {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        showProgressBar()

        disposable = (
                ApiClient
                        .getClient()
                        .addtocart(
                                apiParameters.queryParams(),
                                apiParameters.addtocart(item_id, price, with_size, sub_item)
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                Consumer<Response<CommonResponse<AddToCart>>> { response ->
                                    disposable?.dispose()
                                    hideProgressBar()
                                    handleResponseAddToCart(response)
                                },
                                Consumer<Throwable> { throwable ->
                                    disposable?.dispose()
                                    hideProgressBar()
                                    AlertMessage.showMessage(
                                            mContext,
                                            Utils.getErrorMessage(mContext, throwable)
                                    )
                                })
        )
    }

    /**
     * On success shows the server message, closes the sheet if open and refreshes the cart bar; on
     * a failure status the sheet stays open so the user can try again.
     */
    private fun handleResponseAddToCart(response: Response<CommonResponse<AddToCart>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                val addToCart: CommonResponse<AddToCart>? = response.body()

                if (addToCart == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                    return
                } else {

                    if (addToCart.status == Constant.SUCCESS_RESPONSE_ONE) {
                        toast(addToCart.message)
                        // The direct-add path never shows the sheet, so it is closed only when it
                        // is actually showing.
                        if (bottomSheetDialog.isShowing) {
                            bottomSheetDialog.dismiss()
                        }
                        callApiGetCartCount()
                    } else {
                        AlertMessage.showMessage(mContext, addToCart.message)
                    }
                }
                return
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * objectPosition indexes menuArrayList and dataPosition indexes that section's menuData list;
     * both callbacks read the item this way.
     */
    interface ProductClickCallback {
        fun onItemClick(objectPosition: Int, dataPosition: Int)
        fun onAddClick(objectPosition: Int, dataPosition: Int)
    }
}
