/*
 * MainActivity hosts a sliding navigation drawer over a fragment container and checks Google Play
 * for in-app updates. onCreate gives each drawer entry a numeric id, builds the item list and maps
 * each selected id to a fragment swap, an activity launch or the logout dialog. Several entries go
 * to the login screen instead, depending on a login flag read once from preferences. onResume
 * fills the drawer header from stored names and listens for USERDATA broadcasts until onPause.
 * onStart queries the update manager and registers an install listener that onStop removes, so
 * update prompts only arrive while the activity is visible.
 */
package com.ralvaro.limerr.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.ralvaro.limerr.R
import com.ralvaro.limerr.common.BaseActivity
import com.ralvaro.limerr.customeviews.MyTextView
import com.ralvaro.limerr.fragment.GalleryFragment
import com.ralvaro.limerr.fragment.HomeFragment
import com.ralvaro.limerr.fragment.NotificationFragment
import com.ralvaro.limerr.fragment.OffersFragment
import com.ralvaro.limerr.fragment.ProfileFragment
import com.ralvaro.limerr.fragment.ReviewsFragment
import com.ralvaro.limerr.interfaces.DrawerClickCallback
import com.ralvaro.limerr.slidingrootnav.SlidingRootNav
import com.ralvaro.limerr.slidingrootnav.SlidingRootNavBuilder
import com.ralvaro.limerr.slidingrootnav.menu.DrawerAdapter
import com.ralvaro.limerr.slidingrootnav.menu.DrawerItem
import com.ralvaro.limerr.slidingrootnav.menu.SimpleItem
import com.ralvaro.limerr.utils.AlertMessage
import com.ralvaro.limerr.utils.AlertMessageCallback
import com.ralvaro.limerr.utils.Constant
import com.ralvaro.limerr.utils.LogHelper
import com.ralvaro.limerr.utils.PreferenceManager
import com.ralvaro.limerr.utils.Utils

/**
 * Implements DrawerClickCallback so the base activity's home button can toggle the drawer through
 * onHomeButonClick.
 */
class MainActivity : BaseActivity(), DrawerClickCallback {

    /**
     * The body is empty; all view setup happens in onCreate and onResume.
     */
    override fun initUI() {

    }

    /**
     * Request code passed to startUpdateFlowForResult and matched again in onActivityResult.
     */
    private val RC_APP_UPDATE = 11
    /**
     * Recreated on every onStart and null before the first one, hence the safe calls.
     */
    private var mAppUpdateManager: AppUpdateManager? = null
    /**
     * Set only in onCreate, from whether a user token key exists in PREF_USER_DATA; drawer
     * contents, item gating and the header text all read it.
     */
    var isUserLogin = false

    /**
     * Null if any step of the builder chain yields null; later uses dereference it with !!.
     */
    var slidingRootNav: SlidingRootNav? = null

    /**
     * Fragment that replaceFragment will show; every caller assigns it immediately before calling.
     */
    lateinit var fragment: Fragment

    /**
     * All ids stay 0 until onCreate numbers them in declaration order, from FRAG_HOME = 0 to
     * FRAG_LOGOUT = 9.
     */
    var FRAG_HOME = 0
    var FRAG_MENU = 0
    var FRAG_ORDER_HISTORY = 0
    var FRAG_OFFERS = 0
    var FRAG_ADDRESS = 0
    var FRAG_NOTIFICATIONS = 0
    var FRAG_GALLERY = 0
    var FRAG_REVIEWS = 0
    var FRAG_MANAGE_PROFILE = 0
    var FRAG_LOGOUT = 0

    /**
     * Post-incremented counter that hands out the ids; it ends at 10 after onCreate.
     */
    var id_increment = 0

    /**
     * Filled by drawerItems; onItemSelected indexes it by adapter position, so it must be the same
     * list the adapter shows.
     */
    var drawerItemArrayList : ArrayList<DrawerItem<*>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        // Ids must be assigned before drawerItems runs, because createItemFor copies the current
        // values; each post-increment returns the old counter, so FRAG_HOME gets 0 and the counter
        // becomes 1.
        FRAG_HOME = id_increment++
        FRAG_MENU = id_increment++
        FRAG_ORDER_HISTORY = id_increment++
        FRAG_OFFERS = id_increment++
        FRAG_ADDRESS = id_increment++
        FRAG_NOTIFICATIONS = id_increment++
        FRAG_GALLERY = id_increment++
        FRAG_REVIEWS = id_increment++
        FRAG_MANAGE_PROFILE = id_increment++
        FRAG_LOGOUT = id_increment++

        isUserLogin = preferenceManager!!.prefContains(
            PreferenceManager.PREF_USER_DATA,
            PreferenceManager.USER_TOKEN
        )


        //Navigation view
        slidingRootNav = SlidingRootNavBuilder(this)
            .withMenuOpened(false)
            ?.withRootViewYTranslation(50)
            ?.withRootViewElevation(8)
            ?.withContentClickableWhenMenuOpened(true)
            ?.withSavedState(savedInstanceState)
            ?.withMenuLayout(R.layout.layout_navigation_drawer)
            ?.inject()

        // Must follow the login check, since drawerItems appends the profile and logout entries
        // only for logged-in users: a guest gets 8 items at positions 0 to 7, a logged-in user
        // gets 10.
        val adapter = DrawerAdapter(drawerItems())
        val rvNavDrawer = findViewById<RecyclerView>(R.id.rvNavDrawer)
        // Stops the list from passing its scrolling on to parent views inside the drawer layout.
        rvNavDrawer.isNestedScrollingEnabled = false
        rvNavDrawer.layoutManager = LinearLayoutManager(mContext)
        rvNavDrawer.adapter = adapter
        adapter.setListener(object : DrawerAdapter.OnItemSelectedListener {

            override fun onItemSelected(position: Int) {
                // The position only picks the item; branching uses its itemId, so the entries'
                // order in the list does not matter here.
                val drawerItem = drawerItemArrayList!![position]
                val itemId = drawerItem.itemId
                if (itemId == FRAG_HOME) {
                    fragment = HomeFragment()
                    replaceFragment()
                } else if (itemId == FRAG_MENU) {
                    // The menu screen opens as its own activity, without a login check.
                    IntentActivity.startMenuActivty(mContext,"")
                } else if (itemId == FRAG_ORDER_HISTORY) {
                    // Order history requires a login; guests are sent to the login activity
                    // instead.
                    if (isUserLogin)
                        IntentActivity.startOrderHistoryActivty(mContext, false,"")
                    else
                        IntentActivity.startLoginActivty(mContext)
                } else if (itemId == FRAG_OFFERS) {
                    fragment = OffersFragment()
                    replaceFragment()
                } else if (itemId == FRAG_ADDRESS) {
                    // Address selection is also login-gated and starts SelectAddressActivity with
                    // a true isFromNavDrawer boolean extra.
                    if (isUserLogin)
                    {
                        val intent = Intent(mContext,SelectAddressActivity::class.java)
                        intent.putExtra("isFromNavDrawer",true)
                        startActivity(intent)
                    }
                    else
                        IntentActivity.startLoginActivty(mContext)
                } else if (itemId == FRAG_NOTIFICATIONS) {
                    // Notifications replace the fragment only when logged in; otherwise the login
                    // screen opens.
                    if (isUserLogin) {
                        fragment = NotificationFragment()
                        replaceFragment()
                    }else
                        IntentActivity.startLoginActivty(mContext)
                } else if (itemId == FRAG_GALLERY) {
                    fragment = GalleryFragment()
                    replaceFragment()
                } else if (itemId == FRAG_REVIEWS) {
                    fragment = ReviewsFragment()
                    replaceFragment()
                } else if (itemId == FRAG_MANAGE_PROFILE) {
                    fragment = ProfileFragment()
                    replaceFragment()
                } else if (itemId == FRAG_LOGOUT) {
                    // Logout only shows a confirmation; nothing is cleared until the positive
                    // button is pressed.
                    showLogoutDialog()
                }
                // Runs after every branch, including ones that launch another activity, so the
                // drawer is always closed afterwards.
                slidingRootNav!!.closeMenu()
            }

        })

        // Home is shown on every creation, including recreation with a saved state.
        fragment = HomeFragment()
        replaceFragment()

        // Handler() binds to the main looper here, so the top block of the drawer is hidden on the
        // UI thread 2000 ms after creation.
        Handler().postDelayed({
            findViewById<RelativeLayout>(R.id.rlNavDrawerTop).visibility = View.GONE
        }, 2000)
    }

    override fun onResume() {
        super.onResume()

        // Registered on each resume and removed in onPause, so name updates are received only
        // while in the foreground.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
            broadcastReceiver,
            IntentFilter(Constant.USERDATA)
        )

        if (isUserLogin)
        {
            // Uses the stored first name unless it equals "", in which case the hi_there string
            // stands in, so firstName is not empty on this path.
            val firstName: String = if (preferenceManager!!.getStringPreference(
                    PreferenceManager.PREF_USER_DATA,
                    PreferenceManager.USER_FIRST_NAME
                ) != ""
            ) {

                preferenceManager!!.getStringPreference(PreferenceManager.PREF_USER_DATA,
                    PreferenceManager.USER_FIRST_NAME) as String
            } else {
                mContext.getString(R.string.hi_there)
            }

            // Stays "" when no last name is stored.
            var lastName = ""

            if (preferenceManager!!.getStringPreference(
                    PreferenceManager.PREF_USER_DATA,
                    PreferenceManager.USER_LAST_NAME
                ) != ""
            ) {

                lastName = preferenceManager!!.getStringPreference(PreferenceManager.PREF_USER_DATA,
                    PreferenceManager.USER_LAST_NAME) as String
            }

            // Two initials need both names, e.g. "anna" and "lee" give "AL"; with only a first
            // name a single letter is shown.
            if(!firstName.isNullOrBlank() && !lastName.isNullOrBlank()) {
                findViewById<MyTextView>(R.id.tvNavDrawerShortUsername).text = "${firstName.substring(0, 1).toUpperCase()}${
                    lastName.substring(
                        0,
                        1
                    ).toUpperCase()
                }"
            }else {
                findViewById<MyTextView>(R.id.tvNavDrawerShortUsername).text = "${firstName.substring(0, 1).toUpperCase()}"
            }

            // With an empty last name this leaves a trailing space, e.g. "anna ".
            findViewById<MyTextView>(R.id.tvNavDrawerUsername).text = "${firstName} ${lastName}"

        }else
        {
            // Guests get fixed initials and the guest_user label.
            findViewById<MyTextView>(R.id.tvNavDrawerShortUsername).text = "GU"
            findViewById<MyTextView>(R.id.tvNavDrawerUsername).text = mContext.getString(R.string.guest_user)
        }

        // setOnClickListener replaces the previous listener, so re-attaching it on each resume
        // does not stack handlers.
        findViewById<LinearLayout>(R.id.llNavDrawerUser).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?)
            {
                // Logged-in users see the profile fragment; guests go to login. Either way the
                // drawer closes.
                if (isUserLogin)
                {
                    fragment = ProfileFragment()
                    replaceFragment()
                }
                else
                {
                    IntentActivity.startLoginActivty(mContext)
                }
                slidingRootNav!!.closeMenu()
            }
        })

        findViewById<MyTextView>(R.id.tvNavDrawerTOS).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?)
            {

                // Opens Constant.PRIVACY_POLICY_URL in a browser through Utils.
                Utils.openBrowserFromUrl(mContext, Constant.PRIVACY_POLICY_URL)
            }
        })

        findViewById<MyTextView>(R.id.tvNavDrawerPP).setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(view: View?)
            {

                Utils.openBrowserFromUrl(mContext, Constant.PRIVACY_POLICY_URL)
            }
        })

        // Formats the fixed literal "1.0.1" into the app_version string resource.
        findViewById<MyTextView>(R.id.tvNavDrawerAppVersion).text = getString(R.string.app_version,"1.0.1")
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // is a no-op in LocalBroadcastManager.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
            broadcastReceiver
        )
    }

    /**
     * True only during the 2000 ms after a first back press.
     */
    var doubleBackToExitPressedOnce = false

    /**
     * The first press sets the flag, shows a toast and closes an open drawer; a second press
     * within 2000 ms reaches super, which finishes the activity.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }
        doubleBackToExitPressedOnce = true
        toast("Click back again to exit")
        if (slidingRootNav!!.isMenuOpened())
            slidingRootNav!!.closeMenu()
        // Clears the flag 2000 ms later, so a slower second press starts the cycle again.
        Handler().postDelayed(Runnable {
            doubleBackToExitPressedOnce = false
        }, 2000)
    }

    /**
     * Swaps whatever fragment is in frameLayout, using the class's simple name as its tag, e.g.
     * "HomeFragment". Nothing is added to the back stack, so back presses never return to a
     * previous fragment.
     */
    private fun replaceFragment() {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                android.R.animator.fade_in,
                android.R.animator.fade_out
            )
            .replace(
                R.id.frameLayout,
                fragment!!, fragment!!.javaClass.simpleName
            )
            .commit()
    }

    /**
     * A confirmed logout wipes PREF_USER_DATA, then starts a fresh MainActivity and calls
     * finishAffinity. The new instance reads the login flag as false and builds the guest drawer.
     */
    private fun showLogoutDialog() {
        AlertMessage.showMessage(mContext,getString(R.string.logout),getString(R.string.are_you_sure_you_want_to_logout),getString(R.string.yes),getString(R.string.no),object: AlertMessageCallback(){
            override fun onPositiveButtonClick() {
                super.onPositiveButtonClick()

                preferenceManager!!.clearPreferences(
                    PreferenceManager.PREF_USER_DATA
                )

                IntentActivity.startMainActivty(mContext)
                finishAffinity()
            }

            // Cancelling only defers to the base callback; the dialog leaves all state unchanged.
            override fun onNegativeButtonClick() {
                super.onNegativeButtonClick()
            }
        },false)
    }

    /**
     * Called from the base activity's home button; it toggles the drawer between open and closed.
     */
    override fun onHomeButonClick() {
        if (slidingRootNav!!.isMenuOpened())
            slidingRootNav!!.closeMenu()
        else
            slidingRootNav!!.openMenu()
    }

    /**
     * Updates the header from "first_name" and "last_name" extras, each defaulting to "". take(1)
     * yields "" for an empty first name, while substring(0, 1) would throw. The login flag and
     * drawer items are not touched.
     */
    val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val firstName = intent?.getStringExtra("first_name") ?: ""
            val lastName = intent?.getStringExtra("last_name") ?: ""

            if(!firstName.isNullOrBlank() && !lastName.isNullOrBlank()) {
                findViewById<MyTextView>(R.id.tvNavDrawerShortUsername).text = "${firstName.substring(0, 1).toUpperCase()}${
                    lastName.substring(
                        0,
                        1
                    ).toUpperCase()
                }"
            }else {
                findViewById<MyTextView>(R.id.tvNavDrawerShortUsername).text = "${firstName.take(1).toUpperCase()}"
            }

            findViewById<MyTextView>(R.id.tvNavDrawerUsername).text = "${firstName} ${lastName}"
        }
    }

    /**
     * Rebuilds the list from scratch on each call and stores it in drawerItemArrayList. The
     * login-only entries come last, so guest positions 0 to 7 carry the same ids as for a
     * logged-in user.
     */
    private fun drawerItems(): ArrayList<DrawerItem<*>>? {
        drawerItemArrayList = ArrayList()
        drawerItemArrayList!!.add(createItemFor(FRAG_HOME, R.drawable.img_drawer_home,
            R.string.home
        ))
        drawerItemArrayList!!.add(createItemFor(FRAG_MENU, R.drawable.img_drawer_menu,
            R.string.menu
        ))
        drawerItemArrayList!!.add(createItemFor(FRAG_ORDER_HISTORY, R.drawable.img_drawer_order_history,
            R.string.order_history
        ))
        drawerItemArrayList!!.add(createItemFor(FRAG_OFFERS, R.drawable.img_drawer_offers,
            R.string.offers
        ))
        drawerItemArrayList!!.add(createItemFor(FRAG_ADDRESS, R.drawable.img_drawer_address,
            R.string.address
        ))
        drawerItemArrayList!!.add(createItemFor(FRAG_NOTIFICATIONS, R.drawable.img_drawer_notifications,
            R.string.notifications
        ))
        drawerItemArrayList!!.add(createItemFor(FRAG_GALLERY, R.drawable.img_drawer_gallery,
            R.string.gallery
        ))
        drawerItemArrayList!!.add(createItemFor(FRAG_REVIEWS, R.drawable.img_drawer_reviews,
            R.string.reviews
        ))

        if(isUserLogin){
            drawerItemArrayList!!.add(createItemFor(FRAG_MANAGE_PROFILE, R.drawable.img_drawer_user,
                R.string.manage_profile
            ))

            drawerItemArrayList!!.add(createItemFor(FRAG_LOGOUT, R.drawable.img_drawer_logout,
                R.string.logout
            ))
        }

        // Returns the same list instance stored in the field, so the adapter and onItemSelected
        // share it.
        return drawerItemArrayList;
    }

    /**
     * Resolves the drawable and string resource ids into a SimpleItem that carries the given item
     * id.
     */
    private fun createItemFor(item_id: Int,drawable: Int, title: Int): SimpleItem {
        return SimpleItem(
            item_id,
            ContextCompat.getDrawable(mContext, drawable),
            getString(title)
        )
    }

    override fun onStart() {
        super.onStart()
        // A new manager is created on each start, and the listener is registered before the query
        // so no state change is missed.
        mAppUpdateManager = AppUpdateManagerFactory.create(this)

        mAppUpdateManager?.registerListener(installStateUpdatedListener)

        val appUpdateInfoTask = mAppUpdateManager?.appUpdateInfo
        // Runs asynchronously. An immediate update that is available starts the full-screen flow;
        // an update already downloaded gets the install snackbar; any other state is only logged.
        appUpdateInfoTask!!.addOnSuccessListener { appUpdateInfo ->

            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    mAppUpdateManager?.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this@MainActivity,
                        RC_APP_UPDATE)
                } catch (e: IntentSender.SendIntentException) {
                    // A failed update intent is logged and printed, and no retry is made.
                    LogHelper.e(TAG,"checkForAppUpdateAvailability: $e")
                    e.printStackTrace()
                }
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED){
                popupSnackbarForCompleteUpdate()
            } else {
                LogHelper.d(TAG,"checkForAppUpdateAvailability: something else")
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with registerListener in onStart.
        mAppUpdateManager?.unregisterListener(installStateUpdatedListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_APP_UPDATE)
        {
            // Only the update request code is handled, and only a result other than RESULT_OK
            // produces the log line and the toast.
            if (resultCode != RESULT_OK)
            {
                LogHelper.d(TAG,"onActivityResult: app download failed")
                toast("onActivityResult: app download failed")
            }
        }
    }

    val installStateUpdatedListener: InstallStateUpdatedListener =
        object: InstallStateUpdatedListener {
            // DOWNLOADED shows the install snackbar, and INSTALLED unregisters this listener from
            // the current manager. Every other status is just logged.
            override fun onStateUpdate(state: InstallState) {
                if (state.installStatus() == InstallStatus.DOWNLOADED){
                    popupSnackbarForCompleteUpdate()
                } else if (state.installStatus() == InstallStatus.INSTALLED){
                    if (mAppUpdateManager != null){
                        mAppUpdateManager?.unregisterListener(this)
                    }
                } else {
                    LogHelper.d(TAG,"InstallStateUpdatedListener: state: " + state.installStatus())
                }
            }
        }

    private fun popupSnackbarForCompleteUpdate() {
        // LENGTH_INDEFINITE keeps the snackbar on screen until it is dismissed or its action is
        // used. It is anchored to the fragment container.
        val snackbar = Snackbar.make(
            findViewById<FrameLayout>(R.id.frameLayout),
            getString(R.string.new_app_is_ready),
            Snackbar.LENGTH_INDEFINITE
        )

        snackbar.setAction(getString(R.string.install)) {
            if (mAppUpdateManager != null){
                // completeUpdate asks Play to install the downloaded update, and the app restarts
                // as part of that.
                mAppUpdateManager?.completeUpdate()
            }
        }
        snackbar.setActionTextColor(ContextCompat.getColor(mContext, R.color.colorMain))
        snackbar.show()
    }

}
