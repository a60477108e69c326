/*
 * Builds a restaurant home screen from one restaurant-info request. After the view is created, the
 * request runs, and its response is stored in restaurantInfo, saved in part to preferences, and
 * shown as a header, an auto-scrolling image pager with dot indicators, today's hours, category,
 * promo, recommended and main course lists. Tapping a list item opens a description dialog.
 * Tapping "add" fetches item details and then either adds the item to the cart directly or opens a
 * bottom sheet for size and add-ons, where the total is recomputed on every tick. A successful add
 * dismisses the sheet and reloads the cart count, which also reloads on each resume and drives the
 * bottom cart bar. All requests run on the io scheduler and deliver their results on the main
 * thread.
 */
package com.ralvaro.limerr.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralvaro.limerr.R
import com.ralvaro.limerr.activity.IntentActivity
import com.ralvaro.limerr.adapter.AdapterBSMenuCustAddonData
import com.ralvaro.limerr.adapter.AdapterDialogHomeMoreInfo
import com.ralvaro.limerr.adapter.AdapterDialogHomeMoreInfoHours
import com.ralvaro.limerr.adapter.AdapterHomeBuffets
import com.ralvaro.limerr.adapter.AdapterHomeFestival
import com.ralvaro.limerr.adapter.AdapterHomeMainCourse
import com.ralvaro.limerr.adapter.AdapterHomeMenu
import com.ralvaro.limerr.adapter.AdapterHomePromosNew
import com.ralvaro.limerr.adapter.AdapterHomeRecommended
import com.ralvaro.limerr.adapter.AdapterViewPagerFragHomeImages
import com.ralvaro.limerr.adapter.PopUpAdapterString
import com.ralvaro.limerr.api.ApiClient
import com.ralvaro.limerr.common.BaseFragment
import com.ralvaro.limerr.customeviews.MyFlowLayout
import com.ralvaro.limerr.interfaces.DrawerClickCallback
import com.ralvaro.limerr.interfaces.ItemClickCallback
import com.ralvaro.limerr.interfaces.ProductClickCallback
import com.ralvaro.limerr.model.AddToCart
import com.ralvaro.limerr.model.CartCount
import com.ralvaro.limerr.model.HomeMenuItems
import com.ralvaro.limerr.model.common.CommonDataObject
import com.ralvaro.limerr.model.common.CommonResponse
import com.ralvaro.limerr.model.itemdetails.ItemDetails
import com.ralvaro.limerr.model.itemdetails.RadioButtonValues
import com.ralvaro.limerr.model.itemdetails.SubItem
import com.ralvaro.limerr.model.restaurantinfo.ListData
import com.ralvaro.limerr.model.restaurantinfo.MainCourse
import com.ralvaro.limerr.model.restaurantinfo.Opening
import com.ralvaro.limerr.model.restaurantinfo.Recommended
import com.ralvaro.limerr.model.restaurantinfo.RestaurantInfo
import com.ralvaro.limerr.model.restaurantinfo.ServiceList
import com.ralvaro.limerr.model.restaurantinfo.ShareOptions
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.Constant.DYNAMIC_LINK
import com.ralvaro.limerr.utils.Constant.SUCCESS_RESPONSE_ONE
import com.ralvaro.limerr.utils.GridSpacingItemDecoration
import com.ralvaro.limerr.utils.PreferenceManager.Companion.HOTEL_STATUS
import com.ralvaro.limerr.utils.PreferenceManager.Companion.PREF_EXTRA
import com.ralvaro.limerr.utils.PreferenceManager.Companion.RESTAURANT_ADDRESS
import com.ralvaro.limerr.utils.PreferenceManager.Companion.RESTAURANT_LATITUDE
import com.ralvaro.limerr.utils.PreferenceManager.Companion.RESTAURANT_LONGITUDE
import com.ralvaro.limerr.utils.PreferenceManager.Companion.RESTAURANT_NAME
import com.ralvaro.limerr.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.fragment_home.*

import retrofit2.Response

/**
 * Implements View.OnClickListener so that the single onClick below handles every header, toolbar
 * and cart tap that initUI registers.
 */
class HomeFragment : BaseFragment(), View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private val ARG_PARAM1 = "param1"
    private val ARG_PARAM2 = "param2"
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Assigned only when a restaurant-info response arrives with a success status. Reading it
     * before then throws, which is why onClick checks isInitialized before touching it.
     */
    lateinit var restaurantInfo: RestaurantInfo

    /**
     * Rebuilt as a new Dialog on each moreInfoDialog call. Only the newest instance is kept here.
     */
    lateinit var moreInfoDialog: Dialog
    lateinit var moreDescriptionDialog: Dialog
    /**
     * Assigned at the start of every menuCustomizable call. That method is the only caller of
     * callApiAddToCart, so this field is always set by the time handleResponseAddToCart reads
     * isShowing.
     */
    lateinit var bottomSheetDialog: BottomSheetDialog
    /**
     * Comes from the host in onAttach when the host implements DrawerClickCallback, or from
     * setDrawerClickCallback. It stays null otherwise, and the toolbar icon tap then does nothing.
     */
    private var drawerClickCallback: DrawerClickCallback? = null
    /**
     * Shared debounce timestamp for the toolbar title and both item lists. A tap on any of them
     * within 1000 ms of an accepted tap on another is ignored.
     */
    var mLastClickTime: Long = 0
    /**
     * Index of the page the timer last requested. Only the timer advances it, so a manual swipe
     * does not change where the next automatic step goes.
     */
    var page_position: Int = 0
    /**
     * Created in setUpViewPager and cancelled in onDestroy.
     */
    var timer: Timer? = null
    var isMenuOpen: Boolean = false
    /**
     * Replaced with a fresh array on every addBottomDots call, with one entry per gallery image.
     */
    lateinit var dots: Array<TextView?>

    val menuArrayList = ArrayList<HomeMenuItems>()
    /**
     * Filled from the gallery in setUiData. Its size sets both the dot count and the point where
     * the auto-scroll wraps.
     */
    val imagesArrayList = ArrayList<String>()
    /**
     * Formats prices with exactly two decimals, e.g. 120 becomes "120.00" and 99.5 becomes
     * "99.50".
     */
    val demicalFormat = DecimalFormat("0.00")

    fun getDrawerClickCallback(): DrawerClickCallback? {
        return this@HomeFragment.drawerClickCallback
    }

    fun setDrawerClickCallback(drawerClickCallback: DrawerClickCallback?) {
        this@HomeFragment.drawerClickCallback = drawerClickCallback
    }

    /**
     * Reads back the two strings that newInstance packed into the arguments bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes false for attachToRoot because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * initUI runs here, not in onCreateView, because the synthetic view properties it uses need
     * the inflated layout to be attached to the fragment.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    override fun onAttach(
        context: Context
    ) {
        super.onAttach(context)
        // Accepts the host as the drawer callback only when it implements the interface.
        if (context is DrawerClickCallback) {
            drawerClickCallback = context
        }
    }

    /**
     * Starts the restaurant-info request first and then registers the listeners. The response is
     * delivered later on the main thread, so the listeners are in place before setUiData can run.
     */
    override fun initUI() {
        showProgressBarBGWhite()
        callApiGetRestaurantInfo()
        ivFragToolbarHome.setOnClickListener(this)
        tvFragToolbarHome.setOnClickListener(this)
        rlFragHomeMenu.setOnClickListener(this)
        tvFragHomeMenu.setOnClickListener(this)
        ivFragHomeOpenMap.setOnClickListener(this)
        llFragHomeReview.setOnClickListener(this)
        llFragHomePhoto.setOnClickListener(this)
        llFragHomeShare.setOnClickListener(this)
        llFragHomeSearch.setOnClickListener(this)
        btnBottomViewCart.setOnClickListener(this)
    }

    /**
     * Refreshes the bottom cart bar every time the fragment returns to the foreground, for example
     * after the cart screen was changed.
     */
    override fun onResume() {
        super.onResume()
        callApiGetCartCount()
    }

    override fun onDestroy() {
        // Stops the timer thread so that it no longer posts page changes after the fragment is
        // destroyed.
        timer?.cancel()
        super.onDestroy()
    }

    /**
     * Views are matched by identity. The toolbar title, map and share taps do nothing until
     * restaurantInfo has been set.
     */
    override fun onClick(v: View) {
        if (v == ivFragToolbarHome) {
            drawerClickCallback?.onHomeButonClick()
        } else if (v == tvFragToolbarHome) {
            if (!::restaurantInfo.isInitialized) {
                return
            }
            // Example: taps at 5000 ms and 5600 ms of elapsed time open only one dialog. A tap at
            // 6100 ms opens another.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            moreInfoDialog()
        } else if (v == tvFragHomeMenu) {
            // Opens the menu with an empty category name, while festival list taps pass the tapped
            // category's name.
            IntentActivity.startMenuActivty(mContext!!, "")
        } else if (v == ivFragHomeOpenMap && ::restaurantInfo.isInitialized) {
            val latitude = restaurantInfo.latitude
            val lontitude = restaurantInfo.lontitude
            val restaurant_name = restaurantInfo.restaurant_name
            openMap(latitude, lontitude, restaurant_name)
        } else if (v == llFragHomeReview) {

            // Swaps the shared container's content for the reviews screen. No addToBackStack call
            // is made, so the fragment manager keeps no back entry for this swap.
            fragmentManager?.beginTransaction()?.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                ?.replace(R.id.frameLayout, ReviewsFragment())?.commit()
        } else if (v == llFragHomePhoto) {
            fragmentManager?.beginTransaction()?.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                ?.replace(R.id.frameLayout, GalleryFragment())?.commit()
        } else if (v == llFragHomeShare && ::restaurantInfo.isInitialized) {
            val shareOptions = restaurantInfo.share_options
            share(shareOptions)
        } else if (v == llFragHomeSearch) {
            // The search and cart buttons need no restaurant data, so unlike the map and share
            // taps they work before the info response arrives.
            IntentActivity.startSearchActivity(mContext!!)
        } else if (v == btnBottomViewCart) {
            IntentActivity.startCartActivty(mContext!!)
        }
    }

    /**
     * Called once from setUiData, and only when the gallery has at least one image. It wires the
     * page listener, draws the dots for page 0 and starts the auto-scroll timer.
     */
    private fun setUpViewPager() {
        vpFragHomeImages.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Redraws the dots on every page change, whether the change came from a swipe or
                // from the timer.
                addBottomDots(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        addBottomDots(0)

        // The Handler binds to the thread that creates it. setUiData runs in the main-thread
        // subscriber, so the posted Update touches the pager on the UI thread even though the
        // Timer fires on its own thread.
        val handler = Handler()
        val Update = Runnable {
            // page_position wraps to 0 after the last page. With 3 images the pages requested are
            // 1, 2, 0, 1 and so on.
            if (page_position == imagesArrayList.size - 1) page_position = 0
            else page_position += 1
            // The safe call skips the page change when the synthetic pager reference is null.
            vpFragHomeImages?.setCurrentItem(page_position, true)
        }

        timer = Timer()
        // Auto-scrolls the image pager on the main thread
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                handler.post(Update)
            }
        }, 100, 5000)
    }

    /**
     * Removes all dots and rebuilds them: one gray bullet per image, with the current page in the
     * primary colour. Example: with 3 images and currentPage 1 the colours are gray, primary,
     * gray.
     */
    private fun addBottomDots(currentPage: Int) {
        dots = arrayOfNulls(imagesArrayList.size)

        llFragHomeImagesDots.removeAllViews()

        for (i in dots.indices) {
            dots[i] = TextView(mContext)
            // Renders a bullet character from its HTML entity.
            dots[i]!!.text = Html.fromHtml("&#8226;")
            dots[i]!!.textSize = 25f
            dots[i]!!.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorGray))
            llFragHomeImagesDots.addView(dots[i])
        }

        // Guards the empty gallery case, where indexing dots[currentPage] would throw.
        if (dots.isNotEmpty())
            dots[currentPage]!!.setTextColor(ContextCompat.getColor(mContext!!, R.color.colorPrimary))
    }

    private fun setSwitch() {
        switchFragHomeVegOnly.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                switchFragHomeVegOnly.thumbTintList = ContextCompat.getColorStateList(mContext!!, R.color.colorMediumMain)
            } else {
                switchFragHomeVegOnly.thumbTintList = ContextCompat.getColorStateList(mContext!!, R.color.colorGray)
            }
        }

        switchFragHomeIncludingEgg.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                switchFragHomeIncludingEgg.thumbTintList = ContextCompat.getColorStateList(mContext!!, R.color.colorMediumMain)
            } else {
                switchFragHomeIncludingEgg.thumbTintList = ContextCompat.getColorStateList(mContext!!, R.color.colorGray)
            }
        }
    }

    private fun setMainMenuRecyclerView() {

        menuArrayList.add(HomeMenuItems("Recommended", "18", true))
        menuArrayList.add(HomeMenuItems("Chinese", "8", false))
        menuArrayList.add(HomeMenuItems("Main Course", "6", false))
        menuArrayList.add(HomeMenuItems("Indian Breads", "5", false))
        menuArrayList.add(HomeMenuItems("Rice", "4", false))
        menuArrayList.add(HomeMenuItems("Dal", "2", false))
        menuArrayList.add(HomeMenuItems("Accompaniments", "2", false))

        rvDialogFragHomeMenu.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rvDialogFragHomeMenu.setHasFixedSize(true)
        rvDialogFragHomeMenu.adapter =
            AdapterHomeMenu(mContext!!, menuArrayList, object : MenuItemClickCallback {
                override fun onMenuItemClick(position: Int) {
                    rvDialogFragHomeMenu.adapter!!.notifyItemChanged(position)
                }
            })
    }

    /**
     * Expects restaurantInfo to be initialized. Its only caller checks that first. Each call
     * inflates a fresh dialog and fills it with the name, address, phone numbers, cuisines,
     * payment methods, services, opening hours and social icons.
     */
    fun moreInfoDialog() {
        moreInfoDialog = Dialog(mContext!!, R.style.MaterialDialogSheetDialg)
        moreInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        moreInfoDialog.setContentView(R.layout.dialog_frag_home_more_info)
        moreInfoDialog.setCancelable(true)

        val ivDialogFragHomeMoreInfoClose: ImageView = moreInfoDialog.findViewById(R.id.ivDialogFragHomeMoreInfoClose)
        val ivDialogFragHomeMain: ImageView = moreInfoDialog.findViewById(R.id.ivDialogFragHomeMain)
        val tvDialogFragHomeName: TextView = moreInfoDialog.findViewById(R.id.tvDialogFragHomeName)
        val llDialogFragHomeAddress: LinearLayout = moreInfoDialog.findViewById(R.id.llDialogFragHomeAddress)
        val tvDialogFragHomeAddress: TextView = moreInfoDialog.findViewById(R.id.tvDialogFragHomeAddress)
        val flowLayoutDialogFragHomePhoneNo: MyFlowLayout = moreInfoDialog.findViewById(R.id.flowLayoutDialogFragHomePhoneNo)
        val ivDialogFragHomeFacebook: ImageView = moreInfoDialog.findViewById(R.id.ivDialogFragHomeFacebook)
        val ivDialogFragHomeInstagram: ImageView = moreInfoDialog.findViewById(R.id.ivDialogFragHomeInstagram)
        val ivDialogFragHomeGoogle: ImageView = moreInfoDialog.findViewById(R.id.ivDialogFragHomeGoogle)
        val ivDialogFragHomeTwitter: ImageView = moreInfoDialog.findViewById(R.id.ivDialogFragHomeTwitter)
        val tvDialogFragHomeMoreInfoCuisins: TextView = moreInfoDialog.findViewById(R.id.tvDialogFragHomeMoreInfoCuisins)
        val tvDialogFragHomePaymentMethods: TextView = moreInfoDialog.findViewById(R.id.tvDialogFragHomePaymentMethods)
        val rvDialogFragHomeMoreInfo: RecyclerView = moreInfoDialog.findViewById(R.id.rvDialogFragHomeMoreInfo)
        val rvDialogFragHomeMoreInfoHours: RecyclerView = moreInfoDialog.findViewById(R.id.rvDialogFragHomeMoreInfoHours)
        val tvDialogFragHomeMoreInfoHours: TextView = moreInfoDialog.findViewById(R.id.tvDialogFragHomeMoreInfoHours)

        Utils.loadPicture(
            mContext!!,
            restaurantInfo.background_url, R.drawable.img_placeholder, ivDialogFragHomeMain
        )
        tvDialogFragHomeName.text = restaurantInfo.restaurant_name
        tvDialogFragHomeAddress.text = restaurantInfo.complete_address

        // Splits the phone string on commas and adds one TextView per number to the flow layout.
        // Every number except the last keeps a trailing ", ". Example: "111,222" shows "111, " and
        // "222".
        val arrayOfString = restaurantInfo.restaurant_phone.split(",").toTypedArray()
        arrayOfString.forEachIndexed { index, value ->
            val tf: TextView = TextView(mContext)
            tf.text= if (index != arrayOfString.size - 1) "${value.trim()}, " else value.trim()
            val param: MyFlowLayout.LayoutParams = MyFlowLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            tf.layoutParams = param;
            tf.setOnClickListener {
                // Each number's view dials its own piece of the split string.
                IntentActivity.openDialerScreen(mContext!!, value)
            }
            flowLayoutDialogFragHomePhoneNo.addView(tf);
        }

        // Joins the cuisines with two tabs, e.g. "Thai,Indian" becomes "Thai\t\tIndian". The last
        // entry gets no separator.
        val arrayOfCuisins = restaurantInfo.cuisine.split(",").toTypedArray()
        val cuisinsValue = StringBuilder()
        arrayOfCuisins.forEachIndexed { i, value ->
            cuisinsValue.append(value)
            if (i != arrayOfCuisins.size - 1)
                cuisinsValue.append("\t\t")
        }
        tvDialogFragHomeMoreInfoCuisins.text = cuisinsValue.toString()

        // Lists the payment labels one per paragraph, separated by a blank line, with nothing
        // after the last label.
        val paymentValue = StringBuilder()
        restaurantInfo.payment.forEachIndexed { i, value ->
            paymentValue.append(value.label)
            if (i != restaurantInfo.payment.size - 1)
                paymentValue.append("\n\n")
        }
        tvDialogFragHomePaymentMethods.text = paymentValue

        setDialogMoreInfoRecyclerView(rvDialogFragHomeMoreInfo, restaurantInfo.serviceList)

        // When there are no opening entries, the hours title is hidden and its list gets no
        // adapter.
        if (!restaurantInfo.opening.isNullOrEmpty())
            setDialogMoreInfoHoursRecyclerView(rvDialogFragHomeMoreInfoHours, restaurantInfo.opening!!)
        else
            tvDialogFragHomeMoreInfoHours.visibility = View.GONE
        // cancel btn click
        ivDialogFragHomeMoreInfoClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                moreInfoDialog.dismiss()
            }
        })
        // location click
        llDialogFragHomeAddress.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                openMap(
                    restaurantInfo.latitude,
                    restaurantInfo.lontitude,
                    restaurantInfo.restaurant_name
                )
            }
        })
        // facebook click
        if (restaurantInfo.facebook_page != "") {
            if (restaurantInfo.facebook_page.equals(null)) {
                ivDialogFragHomeFacebook.visibility = View.GONE
            }
        } else ivDialogFragHomeFacebook.visibility = View.GONE

        // The Instagram icon is hidden in every case.
        ivDialogFragHomeInstagram.visibility = View.GONE

        // google click
        if (restaurantInfo.google_page != "") {
            if (restaurantInfo.google_page.equals(null)) {
                ivDialogFragHomeGoogle.visibility = View.GONE
            }
        } else ivDialogFragHomeGoogle.visibility = View.GONE

        // twitter click
        if (restaurantInfo.twitter_page != "") {
            if (restaurantInfo.twitter_page.equals(null)) {
                ivDialogFragHomeTwitter.visibility = View.GONE
            }
        } else ivDialogFragHomeTwitter.visibility = View.GONE

        ivDialogFragHomeFacebook.setOnClickListener {
            openLink(restaurantInfo.facebook_page)
        }

        ivDialogFragHomeGoogle.setOnClickListener {
            openLink(restaurantInfo.google_page)
        }

        ivDialogFragHomeTwitter.setOnClickListener {
            openLink(restaurantInfo.twitter_page)
        }


        // This setCancelable(false) overrides the earlier true, so back presses and outside taps
        // do not close the dialog. Only the close icon dismisses it.
        moreInfoDialog.setCancelable(false)
        // Window sizing is applied after setContentView and before show, giving a full-width,
        // content-high dialog centred on screen.
        moreInfoDialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        moreInfoDialog.window!!.setGravity(Gravity.CENTER)
        moreInfoDialog.show()
    }

    /**
     * Shows an item's name and description. The icon is chosen from item_type: "Veg" and any
     * unknown type get green, "Non Veg" gets red and "Egg" gets yellow.
     */
    fun moreDescriptionDialog(item_type: String, item_name: String, item_description: String) {
        moreDescriptionDialog = Dialog(mContext!!, R.style.MaterialDialogSheetDialg)
        moreDescriptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        moreDescriptionDialog.setContentView(R.layout.dialog_item_more)
        moreDescriptionDialog.setCancelable(true)

        val ivDialogItemMoreClose: ImageView = moreDescriptionDialog.findViewById(R.id.ivDialogItemMoreClose)
        val ivDialogItemMoreItemType: ImageView = moreDescriptionDialog.findViewById(R.id.ivDialogItemMoreItemType)
        val tvDialogItemMoreName: TextView = moreDescriptionDialog.findViewById(R.id.tvDialogItemMoreName)
        val tvDialogItemMoreDesc: TextView = moreDescriptionDialog.findViewById(R.id.tvDialogItemMoreDesc)


        if (item_type == "Veg") {
            ivDialogItemMoreItemType.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.img_cart_green))
        } else if (item_type == "Non Veg") {
            ivDialogItemMoreItemType.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.img_cart_red))
        } else if (item_type == "Egg") {
            ivDialogItemMoreItemType.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.img_cart_yellow))
        } else {
            ivDialogItemMoreItemType.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.img_cart_green))
        }
        tvDialogItemMoreName.text = item_name
        tvDialogItemMoreDesc.text = item_description

        // cancel btn click
        ivDialogItemMoreClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                moreDescriptionDialog.dismiss()
            }
        })

        // As in moreInfoDialog, the later setCancelable(false) wins, so only the close icon
        // dismisses the dialog.
        moreDescriptionDialog.setCancelable(false)
        moreDescriptionDialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        moreDescriptionDialog.window!!.setGravity(Gravity.CENTER)
        moreDescriptionDialog.show()
    }

    /**
     * Horizontal category list. Tapping a category opens the menu screen with that category's
     * name.
     */
    private fun setFestivalRecyclerView(listDataArrayList: ArrayList<ListData>) {
        rvFragHomeFestival.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        rvFragHomeFestival.setHasFixedSize(true)
        rvFragHomeFestival.adapter = AdapterHomeFestival(mContext!!, listDataArrayList, object : ItemClickCallback {
            override fun onItemClick(position: Int) {
                IntentActivity.startMenuActivty(mContext!!, listDataArrayList[position].category_name)
            }
        })
    }

    /**
     * Horizontal list that renders each voucher string returned in the promo data.
     */
    private fun setPromosRecyclerView(voucherArray: Array<String>) {
        rvFragHomePromos.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        rvFragHomePromos.setHasFixedSize(true)
        rvFragHomePromos.adapter = AdapterHomePromosNew(
            mContext!!, voucherArray,
            object : ItemClickCallback {
                override fun onItemClick(position: Int) {
                }
            }
        )
    }

    private fun setBuffetsRecyclerView() {
        rvFragHomeBuffets.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rvFragHomeBuffets.setHasFixedSize(true)
        rvFragHomeBuffets.adapter = AdapterHomeBuffets(mContext!!, object : ItemClickCallback {
            override fun onItemClick(position: Int) {
            }
        })
    }

    /**
     * Two-column grid. An item tap uses the shared debounce and opens the description dialog. An
     * add tap requests item details, and their response leads to menuCustomizable.
     */
    private fun setRecommendedRecyclerView(recommendedArrayList: ArrayList<Recommended>) {
        rvFragHomeRecommended.layoutManager = GridLayoutManager(mContext, 2)
        rvFragHomeRecommended.setHasFixedSize(true)
        rvFragHomeRecommended.adapter =
            AdapterHomeRecommended(mContext!!, recommendedArrayList, object : ProductClickCallback {
                override fun onItemClick(position: Int) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    moreDescriptionDialog(
                        recommendedArrayList[position].item_type,
                        recommendedArrayList[position].item_name,
                        recommendedArrayList[position].item_description
                    )
                }

                override fun onAddClick(position: Int) {
                    // No debounce is applied here, so each add tap starts its own item-details
                    // request.
                    callApiItemDetails(recommendedArrayList[position].item_id)
                }
            })
    }

    /**
     * Vertical version of the recommended list, with the same tap, debounce and add behaviour.
     */
    private fun setMainCourseRecyclerView(mainCourseArrayList: ArrayList<MainCourse>) {
        rvFragHomeMainCourse.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rvFragHomeMainCourse.setHasFixedSize(true)
        rvFragHomeMainCourse.adapter =
            AdapterHomeMainCourse(mContext!!, mainCourseArrayList, object : ProductClickCallback {
                override fun onItemClick(position: Int) {
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    moreDescriptionDialog(
                        mainCourseArrayList[position].item_type,
                        mainCourseArrayList[position].item_name,
                        mainCourseArrayList[position].item_description
                    )
                }

                override fun onAddClick(position: Int) {
                    callApiItemDetails(mainCourseArrayList[position].item_id)
                }
            })
    }

    /**
     * Builds the service labels from the non-blank values of delivery, pickup and dinein, in that
     * order. Example: a blank pickup gives [delivery, dinein]. The labels are shown in two
     * columns.
     */
    private fun setDialogMoreInfoRecyclerView(recyclerView: RecyclerView, serviceList: ServiceList) {
        val arraylist = ArrayList<String>()
        if (!serviceList.delivery.isNullOrBlank())
            arraylist.add(serviceList.delivery!!)
        if (!serviceList.pickup.isNullOrBlank())
            arraylist.add(serviceList.pickup!!)
        if (!serviceList.dinein.isNullOrBlank())
            arraylist.add(serviceList.dinein!!)


        recyclerView.layoutManager = GridLayoutManager(mContext!!, 2)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = AdapterDialogHomeMoreInfo(
            mContext!!, arraylist,
            object : ItemClickCallback {
                override fun onItemClick(position: Int) {
                }
            }
        )

        // Adds a 2-column spacing decoration of 10 with no edge spacing. The target list belongs
        // to the freshly inflated dialog, so only one decoration is added per list.
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                2, 10,
                false
            )
        )
    }

    /**
     * Lists the opening entries in their given order in a vertical list inside the info dialog.
     */
    private fun setDialogMoreInfoHoursRecyclerView(
        recyclerView: RecyclerView,
        openingArrayList: ArrayList<Opening>
    ) {
        recyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = AdapterDialogHomeMoreInfoHours(
            mContext!!, openingArrayList,
            object : ItemClickCallback {
                override fun onItemClick(position: Int) {
                }
            }
        )
    }

    /**
     * Builds the size and add-on sheet from the item details. Each price becomes a radio button
     * whose id is its size_id. The add-on group whose size_id string matches the checked size is
     * shown. An item with exactly one price and no add-on groups is added to the cart at once,
     * without showing the sheet.
     */
    private fun menuCustomizable(itemDetails: ItemDetails) {
        // Inflated without a parent because the bottom sheet supplies its own container.
        val view: View = layoutInflater.inflate(R.layout.bottomsheet_menu_customization, null)
        bottomSheetDialog = BottomSheetDialog(mContext!!)
        bottomSheetDialog.setDismissWithAnimation(true)
        bottomSheetDialog.setContentView(view)

        val llBSMenuCust: LinearLayout = view.findViewById(R.id.llBSMenuCust)
        val ivBottomSheetItemType: ImageView = view.findViewById(R.id.ivBottomSheetItemType)
        val tvBottomSheetName: TextView = view.findViewById(R.id.tvBottomSheetName)
        val rgBottomSheetQuantity: RadioGroup = view.findViewById(R.id.rgBottomSheetQuantity)
        val tvBottomSheetItemTotal: TextView = view.findViewById(R.id.tvBottomSheetItemTotal)
        val llBottomSheetAddOnSize: LinearLayout = view.findViewById(R.id.llBottomSheetAddOnSize)
        val tvBottomSheetAddOnSize: TextView = view.findViewById(R.id.tvBottomSheetAddOnSize)
        val rvBottomSheetAddOnSize: RecyclerView = view.findViewById(R.id.rvBottomSheetAddOnSize)
        val tvBottomSheetAddItem: TextView = view.findViewById(R.id.tvBottomSheetAddItem)

        val item_type = itemDetails.data.item_type
        val item_name = itemDetails.data.item_name
        val currency_symbol = itemDetails.currency_symbol;




        // Uses the same type-to-icon mapping as moreDescriptionDialog.
        if (item_type == "Veg") {
            ivBottomSheetItemType.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.img_cart_green))
        } else if (item_type == "Non Veg") {
            ivBottomSheetItemType.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.img_cart_red))
        } else if (item_type == "Egg") {
            ivBottomSheetItemType.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.img_cart_yellow))
        } else {
            ivBottomSheetItemType.setImageDrawable(ContextCompat.getDrawable(mContext!!, R.drawable.img_cart_green))
        }
        tvBottomSheetName.text = item_name

        if (itemDetails.data.prices.size > 0) {
            // The first total uses the first price: its discount_price when that is nonzero,
            // otherwise price parsed as an Int. Example: price "150" with discount 120 gives
            // "120.00". With discount 0 it gives "150.00".
            tvBottomSheetItemTotal.text = getString(R.string.item_total,
                currency_symbol,
                if (itemDetails.data.prices.get(0).discount_price != 0)
                    demicalFormat.format(itemDetails.data.prices.get(0).discount_price).toString()
                else demicalFormat.format(itemDetails.data.prices.get(0).price.toInt()).toString(),
            )

            itemDetails.data.prices.forEachIndexed { index, it ->
                val r_btn: RadioButton = RadioButton(mContext)
                // The label is the size followed by the formatted discounted price when a discount
                // exists, else the formatted price.
                r_btn.text = it.size.toString() + " " + if (it.discount_price != 0) it.formatted_discount_price else it.formatted_price;
                // Using size_id as the view id lets checkedId and the add button match the button
                // back to add-on groups by comparing it with the groups' size_id strings.
                r_btn.id = it.size_id;
                // The tag carries the price fields that the change listener, setAddons and the add
                // button read later.
                r_btn.tag = RadioButtonValues(
                    it.formatted_price,
                    it.formatted_discount_price,
                    it.discount_price.toString(),
                    it.price,
                    it.size
                )
                // The first size is checked before the group listener is attached, so the add-on
                // section for it is built by the block below and not by the listener.
                r_btn.setChecked(index == 0)
                rgBottomSheetQuantity.addView(r_btn);
            }
        }

        val addon_item = itemDetails.data.addon_item
        // Starts hidden and becomes visible only when a group matches the first price's size_id.
        llBottomSheetAddOnSize.visibility = View.GONE;
        if (addon_item.size > 0) {
            addon_item.forEachIndexed { index, it ->
                if (itemDetails.data.prices.get(0).size_id.toString() == it.size_id) {
                    val subItemArrayList = it.sub_item
                    rvBottomSheetAddOnSize.visibility = View.VISIBLE;
                    llBottomSheetAddOnSize.visibility = View.VISIBLE
                    // Shows the number of add-ons in that group, e.g. "(3)".
                    tvBottomSheetAddOnSize.text = "(" + addon_item.get(index).sub_item.size + ")"
                    setAddons(rvBottomSheetAddOnSize, subItemArrayList, tvBottomSheetItemTotal, RadioButtonValues(
                        itemDetails.data.prices.get(0).formatted_price,
                        itemDetails.data.prices.get(0).formatted_discount_price,
                        itemDetails.data.prices.get(0).discount_price.toString(),
                        itemDetails.data.prices.get(0).price,
                        itemDetails.data.prices.get(0).size
                    ), currency_symbol)
                }
            }
        } else {
            rvBottomSheetAddOnSize.visibility = View.GONE;
            llBottomSheetAddOnSize.visibility = View.GONE
        }

        // Switching size hides the addon section, then shows it again only if a group's size_id
        // string equals the checked radio id, with its add-ons unticked. The total text is reset to
        // that size's base price.
        rgBottomSheetQuantity.setOnCheckedChangeListener { group, checkedId ->
            val r_btn: RadioButton = view.findViewById(checkedId)
            val radioButtonTag = r_btn.tag as RadioButtonValues
            if (addon_item.size > 0) {
                rvBottomSheetAddOnSize.visibility = View.GONE;
                llBottomSheetAddOnSize.visibility = View.GONE
                addon_item.forEachIndexed { index, it ->
                    if (r_btn.id.toString() == it.size_id) {
                        rvBottomSheetAddOnSize.visibility = View.VISIBLE;
                        llBottomSheetAddOnSize.visibility = View.VISIBLE
                        tvBottomSheetAddOnSize.text =
                            "(" + addon_item.get(index).sub_item.size + ")"
                        val subItemArrayList = it.sub_item
                        subItemArrayList.forEach { subItem -> subItem.isSelected = false }
                        setAddons(rvBottomSheetAddOnSize, subItemArrayList, tvBottomSheetItemTotal, radioButtonTag, currency_symbol)
                    }
                }
            } else {
                rvBottomSheetAddOnSize.visibility = View.GONE;
                llBottomSheetAddOnSize.visibility = View.GONE
            }
            // Resets the total to the new size's base price: the discounted price unless it is
            // "0", otherwise the price. Any ticked add-ons were cleared above, so they are no
            // longer counted.
            tvBottomSheetItemTotal.text = getString(
                R.string.item_total,
                currency_symbol,
                if (radioButtonTag.discountedPrice() != "0") demicalFormat.format(radioButtonTag.discountedPrice().toInt()).toString() else demicalFormat.format(radioButtonTag.price().toInt()).toString()
            )
        }


        // Reads the checked size at tap time and looks for its add-on group. With no group, an
        // empty add-on string is sent. Otherwise the ids of the ticked add-ons in that group are
        // sent. The size's price field is sent, not the displayed total.
        tvBottomSheetAddItem.setOnClickListener {
            val r_btn =
                view.findViewById<RadioButton>(rgBottomSheetQuantity.checkedRadioButtonId)
            val radioButtonTag = r_btn.tag as RadioButtonValues;
            val index = addon_item.indexOfFirst {
                r_btn.id.toString() == it.size_id
            }
            if (index == -1) {
                callApiAddToCart(
                    itemDetails.data.item_id,
                    radioButtonTag.price,
                    radioButtonTag.size,
                    ""
                )
            } else {
                callApiAddToCart(
                    itemDetails.data.item_id,
                    radioButtonTag.price,
                    radioButtonTag.size,
                    subItemData(itemDetails.data.addon_item.get(index).sub_item)
                )
            }

        }
        // The sheet is still built and assigned to bottomSheetDialog in this path, so the
        // add-to-cart response can safely check isShowing on it.
        if (itemDetails.data.prices.size == 1 && addon_item.size == 0) {
            callApiAddToCart(itemDetails.data.item_id,itemDetails.data.prices.get(0).price,itemDetails.data.prices.get(0).size,"")
        } else {
            bottomSheetDialog.setOnShowListener { }
            bottomSheetDialog.show()
        }
    }

    /**
     * Binds the add-on rows to the given list. Each tap toggles one row's isSelected flag and then
     * recomputes the total from scratch, starting from the base price in radioButtonTag.
     */
    private fun setAddons(
        rvBottomSheetAddOnSize: RecyclerView,
        subItemArrayList: ArrayList<SubItem>,
        tvBottomSheetItemTotal: TextView,
        radioButtonTag: RadioButtonValues,
        currency_symbol: String
    ) {


        rvBottomSheetAddOnSize.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rvBottomSheetAddOnSize.setHasFixedSize(true)
        rvBottomSheetAddOnSize.adapter = AdapterBSMenuCustAddonData(
            mContext!!, subItemArrayList,
            object : ItemClickCallback {
                override fun onItemClick(position: Int) {
                    subItemArrayList.get(position).isSelected = !subItemArrayList.get(position).isSelected
                    rvBottomSheetAddOnSize.adapter?.notifyItemChanged(position)
                    // The base is the discounted price unless it is "0", otherwise the price.
                    var totalPrice: Double = if (radioButtonTag.discountedPrice() != "0") radioButtonTag.discountedPrice().toDouble() else radioButtonTag.price().toDouble()
                    // Adds the price of every selected add-on, skipping empty prices. The text is
                    // rewritten on each pass, so the last pass leaves the full sum. Example: base
                    // 120 plus ticked add-ons of 20 and 15 shows "155.00".
                    subItemArrayList.forEachIndexed { index, subItem ->
                        if (subItem.isSelected) {
                            if (subItem.price != "") {
                                totalPrice += subItem.price.toDouble()
                                tvBottomSheetItemTotal.text = getString(
                                    R.string.item_total,
                                    currency_symbol,
                                    demicalFormat.format(totalPrice).toString()
                                )
                            } else {
                                tvBottomSheetItemTotal.text = getString(
                                    R.string.item_total,
                                    currency_symbol,
                                    demicalFormat.format(totalPrice).toString()
                                )
                            }
                        } else {
                            tvBottomSheetItemTotal.text = getString(
                                R.string.item_total,
                                currency_symbol,
                                demicalFormat.format(totalPrice).toString()
                            )
                        }
                    }
                }
            })
    }

    /**
     * Joins the ids of the selected sub-items with commas, e.g. "4,9". Returns an empty string
     * when none are selected. The selection comes from the isSelected flags that setAddons toggles
     * and that a size change clears.
     */
    private fun subItemData(subItemArrayList: ArrayList<SubItem>): String {
        val arraylist = ArrayList<String>()
        subItemArrayList.forEachIndexed { i, subItem -> if (subItem.isSelected) arraylist.add(subItem.sub_item_id) }
        return TextUtils.join(",", arraylist)
    }

    /**
     * Saves the name, coordinates, address and status under PREF_EXTRA first, then fills the
     * screen. It runs only after restaurantInfo has been assigned from a successful response.
     */
    private fun setUiData() {
        preferenceManager!!.setStringPreference(
            PREF_EXTRA,
            RESTAURANT_NAME,
            restaurantInfo.restaurant_name
        )
        preferenceManager!!.setStringPreference(PREF_EXTRA, RESTAURANT_LATITUDE, restaurantInfo.latitude)
        preferenceManager!!.setStringPreference(PREF_EXTRA, RESTAURANT_LONGITUDE, restaurantInfo.lontitude)
        preferenceManager!!.setStringPreference(
            PREF_EXTRA,
            RESTAURANT_ADDRESS,
            restaurantInfo.complete_address
        )
        preferenceManager!!.setStringPreference(PREF_EXTRA, HOTEL_STATUS, restaurantInfo.status)


        // Images are appended to imagesArrayList before setUpViewPager runs, because the dots and
        // the wrap point depend on that list's size.
        if (restaurantInfo.gallery!!.size > 0) {
            restaurantInfo.gallery!!.forEach {
                imagesArrayList.add(it)
            }
            setUpViewPager()
            vpFragHomeImages.adapter = AdapterViewPagerFragHomeImages(mContext!!, restaurantInfo.gallery!!)
        }

        tvFragHomeMain.text = restaurantInfo.restaurant_name
        tvFragHomeMainAddress.text = restaurantInfo.complete_address

        // A rating of exactly "0" hides both the stars and the number. Any other value is parsed
        // as a Float.
        if (restaurantInfo.rating.ratings != "0") {
            ratingFragHome.rating = restaurantInfo.rating.ratings.toFloat()
            tvFragHomeRating.text = restaurantInfo.rating.ratings
        } else {
            ratingFragHome.visibility = View.GONE
            tvFragHomeRating.visibility = View.GONE
        }
        tvFragHomeClosingTime.text = restaurantInfo.status
        // A null opening list counts as empty, which yields an empty hours text.
        tvFragHomeOpeningTimes.text = setTodayOpeningTime(restaurantInfo.opening ?: arrayListOf())

        // Collects the hours of each day, in list order, for the popup attached to the hours text.
        val openingListDaywise = java.util.ArrayList<String>()
        restaurantInfo.opening?.forEachIndexed { index, opening ->
            openingListDaywise.add(opening.hours)
            openingTimesPopupWindow(openingListDaywise)
        }

        setFestivalRecyclerView(restaurantInfo.restaurant_menu.list)

        // The promo, recommended and main course sections are filled 100 ms later on the main
        // thread through a new Handler.
        Handler().postDelayed({
            /*Promos*//*...........................................................................*/
            val promo = restaurantInfo.promo
            // A null or empty voucher list hides both the list and its title. Otherwise both are
            // shown.
            if (promo?.data?.voucher.isNullOrEmpty()) {
                rvFragHomePromos.visibility = View.GONE
                tvFragHomePromos.visibility = View.GONE
            } else if (restaurantInfo.promo?.data?.voucher!!.size > 0) {
                setPromosRecyclerView(restaurantInfo.promo?.data?.voucher!!)
                rvFragHomePromos.visibility = View.VISIBLE
                tvFragHomePromos.visibility = View.VISIBLE
            }
            /*...........................................................................*/

            /*Recommended*//*...........................................................................*/
            if (restaurantInfo.recommended.isNullOrEmpty()) {
                rvFragHomeRecommended.visibility = View.GONE
                tvFragHomeRecommended.visibility = View.GONE
            } else if (restaurantInfo.recommended!!.size > 0) {
                setRecommendedRecyclerView(restaurantInfo.recommended!!)
                rvFragHomeRecommended.visibility = View.VISIBLE
                tvFragHomeRecommended.visibility = View.VISIBLE
            }
            /*...........................................................................*/

            /*Main Course*//*...........................................................................*/
            if (restaurantInfo.main_course.isNullOrEmpty()) {
                rvFragHomeMainCourse.visibility = View.GONE
                tvFragHomeMainCourse.visibility = View.GONE
            } else if (restaurantInfo.main_course!!.size > 0) {
                setMainCourseRecyclerView(restaurantInfo.main_course!!)
                rvFragHomeMainCourse.visibility = View.VISIBLE
                tvFragHomeMainCourse.visibility = View.VISIBLE
            }

            // The divider under promos is hidden when both lists below it are empty. The divider
            // under recommended is hidden when main course is empty.
            if ((restaurantInfo.recommended.isNullOrEmpty() && restaurantInfo.main_course.isNullOrEmpty())) {
                viewFragHomePromos.visibility = View.GONE
            }
            if ((restaurantInfo.main_course.isNullOrEmpty())) {
                viewFragHomeRecommended.visibility = View.GONE
            }
            /*...........................................................................*/
        }, 100)
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW for it.
     */
    private fun openLink(url: String) {
        val browserLink = Intent(Intent.ACTION_VIEW)
        browserLink.data = Uri.parse(url)
        startActivity(browserLink)
    }

    private fun share(shareOptions: ShareOptions) {
        // The shared text has four lines: subject, message, URL and a download line with
        // DYNAMIC_LINK. The subject is also used as the chooser title.
        val body = shareOptions.subject + "\n" + shareOptions.message + "\n" +
                shareOptions.url + "\n" + "Download App: " + DYNAMIC_LINK
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        sharingIntent.putExtra(Intent.EXTRA_TEXT, body)
        sharingIntent.type = "text/plain"
        startActivity(Intent.createChooser(sharingIntent, shareOptions.subject))
    }

    private fun openMap(latitude: String, lontitude: String, restaurant_name: String) {
        // Builds a maps query from "loc:lat,lng" followed by the name in parentheses and opens it
        // with ACTION_VIEW.
        val urimap = "http://maps.google.com/maps?q=loc:$latitude,$lontitude ($restaurant_name)"
        val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urimap))
        startActivity(mapIntent)
    }

    /*It will return closing time*/
    private fun setClosingTime(openingArrayList: ArrayList<Opening>): String {
        val sdf = SimpleDateFormat("EEEE")
        val d = Date()
        val dayOfTheWeek = sdf.format(d)
        var stringClosingTime: String = ""
        openingArrayList.forEachIndexed { index, opening ->
            if (opening.day == dayOfTheWeek) {
                tvFragHomeOpeningTimes.text = opening.hours

                stringClosingTime = opening.hours.replace(opening.day, "", true)
                stringClosingTime = stringClosingTime.replace("/", "-", true)
                val openingTimeArray = stringClosingTime.trim().split("-")
                stringClosingTime = openingTimeArray[openingTimeArray.size - 1].trim()
                return stringClosingTime
            }
        }
        return stringClosingTime
    }

    @Throws(ParseException::class)
    private fun calculateTimeDifference(getEndTime: String): String {
        val simpleDateFormat = SimpleDateFormat("h:mm a")
        val date = Calendar.getInstance()
        val d1Format = simpleDateFormat.parse(simpleDateFormat.format(date.time))
        val d2Format = simpleDateFormat.parse(getEndTime)
        var difference_In_Time = d2Format.time - d1Format.time
        val difference_In_Days = (difference_In_Time / (1000
                * 60
                * 60
                * 24)).toInt()
        difference_In_Time -= (difference_In_Days
                * (1000
                * 60
                * 60
                * 24))
        val difference_In_Hours = ((difference_In_Time
                / (1000
                * 60
                * 60)).toInt())
        difference_In_Time -= (difference_In_Hours
                * (1000
                * 60
                * 60))
        val difference_In_Minutes = (difference_In_Time
                / (1000
                * 60))
        val description = getString(
            R.string.close_in_hrs_mins,
            (if (difference_In_Hours < 0) -difference_In_Hours else difference_In_Hours).toString(),
            difference_In_Minutes.toString()
        )
        return description
    }

    /*It will return Availble opening time for now*/
    private fun setTodayOpeningTime(openingArrayList: ArrayList<Opening>): String {
        val sdf = SimpleDateFormat("EEEE")
        val d = Date()
        val dayOfTheWeek = sdf.format(d)
        var stringOpeningTime: String = ""
        openingArrayList.forEachIndexed { index, opening ->
            if (opening.day == dayOfTheWeek) {
                stringOpeningTime = opening.hours
                return stringOpeningTime
            }
        }
        return stringOpeningTime
    }

    /**
     * Creates a modal popup anchored to the hours text and listing the given strings at full
     * width. Tapping any row only closes the popup, and tapping the hours text opens it.
     */
    private fun openingTimesPopupWindow(arrayList: ArrayList<String>) {
        val listPopupWindow = ListPopupWindow(mContext!!)
        listPopupWindow.anchorView = tvFragHomeOpeningTimes
        listPopupWindow.isModal = true
        listPopupWindow.setAdapter(PopUpAdapterString(mContext!!, arrayList))
        listPopupWindow.setContentWidth(WindowManager.LayoutParams.MATCH_PARENT)

        listPopupWindow.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                listPopupWindow.dismiss()
            }
        })
        tvFragHomeOpeningTimes.setOnClickListener {
            listPopupWindow.show()
        }
    }

    /**
     * When offline, this hides the overlay, shows a message and returns without starting the
     * request.
     */
    private fun callApiGetRestaurantInfo() {
        if (!Utils.isConnectedToInternet(mContext)) {
            hideProgressBarBGWhite()
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBarBGWhite()


        // Stored in the shared disposable, which both result branches dispose before hiding the
        // overlay and handing off the result.
        disposable = ApiClient.getClient().getrestaurantinfo(apiParameters!!.queryParams(), apiParameters!!.getrestaurantinfo())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    disposable?.dispose()
                    hideProgressBarBGWhite()
                    handleResponseGetRestaurantInfo(response)
                },
                { error ->
                    disposable?.dispose()
                    hideProgressBarBGWhite()
                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext!!, error))
                })
    }

    /**
     * Shows a message when the response is null, the call is unsuccessful, the body is missing or
     * the status differs from SUCCESS_RESPONSE_ONE. Only the success status assigns restaurantInfo
     * and fills the screen.
     */
    private fun handleResponseGetRestaurantInfo(response: Response<CommonResponse<CommonDataObject<RestaurantInfo>>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                val commonResponse: CommonResponse<CommonDataObject<RestaurantInfo>>? = response.body()
                if (commonResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                } else if (commonResponse != null) {
                    if (commonResponse.status == SUCCESS_RESPONSE_ONE) {
                        // A null data or inner data throws here. The catch below prints the
                        // exception and no message is shown.
                        restaurantInfo = commonResponse.data!!.data!!
                        setUiData()
                    } else {
                        AlertMessage.showMessage(mContext, commonResponse.message)
                    }
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses disposableTwo instead of disposable because this call can run while another request is
     * in flight. On first start, onResume fires while the restaurant-info request is still
     * pending.
     */
    private fun callApiGetCartCount() {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }

        disposableTwo = ApiClient.getClient().getcartcount(apiParameters!!.queryParams(), apiParameters!!.getcartcount())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    disposableTwo?.dispose()
                    handleResponseGetCartCount(response)
                },
                { error ->
                    disposableTwo?.dispose()
                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext!!, error))
                })
    }

    /**
     * Shows a message for a null response, an unsuccessful call or a missing body. A non-success
     * status hides the cart bar without a message.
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
                } else if (commonResponse != null) {
                    if (commonResponse.status == SUCCESS_RESPONSE_ONE) {
                        val cartCount = commonResponse.data!!
                        // The bar is shown only for a positive count. A successful response with
                        // count 0 hides it, as a non-success status does.
                        if (cartCount.count > 0) {
                            rlBottomCart.visibility = View.VISIBLE;
                            // The labels show the basket count and total strings, while the
                            // visibility decision uses the numeric count.
                            tvBottomItems.text = cartCount.basket_count;
                            tvBottomPrice.text = cartCount.basket_total;
                        } else {
                            rlBottomCart.visibility = View.GONE;
                        }
                    } else {
                        rlBottomCart.visibility = View.GONE;
                    }
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Uses showProgressBar, not the white-background variant used for the initial load, and shares
     * the disposable field with the other requests.
     */
    private fun callApiItemDetails(item_id: String) {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()

        disposable = ApiClient.getClient().itemdetails(apiParameters!!.queryParams(), apiParameters!!.itemdetails(item_id))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    disposable?.dispose()
                    hideProgressBar()
                    handleResponseItemDetails(response)
                },
                { error ->
                    disposable?.dispose()
                    hideProgressBar()
                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext!!, error))
                })
    }

    /**
     * On a success status, hands the item details to menuCustomizable, which either adds the item
     * at once or opens the sheet. Other outcomes show a message.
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
                } else if (commonResponse != null) {
                    if (commonResponse.status == SUCCESS_RESPONSE_ONE) {
                        val itemDetails = commonResponse.data!!
                        menuCustomizable(itemDetails)
                    } else {
                        AlertMessage.showMessage(mContext, commonResponse.message)
                    }
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the item id, the size's price, the size and a comma-joined add-on id list, which is
     * empty when there are none.
     */
    private fun callApiAddToCart(item_id: String, price: String, with_size: String, sub_item: String) {
        if (!Utils.isConnectedToInternet(mContext)) {
            AlertMessage.showMessage(mContext, R.string.no_internet_connection)
            return
        }
        showProgressBar()

        disposable = ApiClient.getClient().addtocart(apiParameters!!.queryParams(), apiParameters!!.addtocart(item_id, price, with_size, sub_item))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    disposable?.dispose()
                    hideProgressBar()
                    handleResponseAddToCart(response)
                },
                { error ->
                    disposable?.dispose()
                    hideProgressBar()
                    AlertMessage.showMessage(mContext, Utils.getErrorMessage(mContext!!, error))
                })
    }

    /**
     * On a success status, shows the server message as a toast, closes the sheet if it is open and
     * reloads the cart count so the bottom bar updates.
     */
    private fun handleResponseAddToCart(response: Response<CommonResponse<AddToCart>>?) {
        try {
            if (response == null) {
                AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                return
            }

            if (response.isSuccessful) {
                val commonResponse: CommonResponse<AddToCart>? = response.body()
                if (commonResponse == null) {
                    AlertMessage.showMessage(mContext, R.string.no_response_from_server)
                } else if (commonResponse != null) {
                    if (commonResponse.status == SUCCESS_RESPONSE_ONE) {

                        toast(commonResponse.message)
                        // The check matters because the direct single-price path never shows the
                        // sheet.
                        if (bottomSheetDialog.isShowing) {
                            bottomSheetDialog.dismiss();
                        }
                        callApiGetCartCount()
                    } else {
                        AlertMessage.showMessage(mContext, commonResponse.message)
                    }
                }
            } else {
                AlertMessage.showMessage(mContext, R.string.something_went_wrong)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Factory that stores both strings in the arguments bundle. onCreate reads them back,
     * including after the fragment is recreated.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            HomeFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
